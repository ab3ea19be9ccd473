/*
 * Starts a microphone recording by launching MediaRecorderActivity with a file name and a duration
 * taken from the label as name|duration. start() only reports the ignored message. Any parse
 * failure switches to an empty message and the recording-error toast.
 */
package app.automation;

import android.content.Context;
import android.content.Intent;

import com.zendeno.libs.core.AppCore;
import com.zendeno.nfctasks.R;
import com.zendeno.nfctasks.views.MediaRecorderActivity;

import app.base.ActionType;
import app.base.BaseAction;
import app.settings2.ResourceHelper;
import app.util.NotificationUtils;

public class StartMicRecordingTask extends BaseAction {

    private final ResourceHelper resources;

    public StartMicRecordingTask() {
        super(ActionType.TASK);
        resources = AppCore.getInstance().getManager();
    }

    @Override
    public void start() {
        super.start();

        setMessage(resources.getString(R.string.task_start_rec_mic_ignored));
        dispatchResult(this);
    }

    @Override
    public void stop() {
        super.stop();

        String message;

        try {
            // Split data
            String[] parameters = getLabel().split("\\|");
            // A label with any other part count goes to the catch block, which shows the
            // recording-error toast.
            if (parameters.length != 2) {
                throw new Exception("Data are incorrect!");
            }

            // The .3gp extension is appended after placeholder resolution, so the label gives the
            // bare name. For example, memo|30 produces the file name memo.3gp and a duration of
            // 30.
            String fileName = resolvePlaceholders(parameters[0]) + ".3gp";
            // A duration that is not an integer throws NumberFormatException, which is handled by
            // the same catch.
            int duration = Integer.parseInt(parameters[1]);

            Context context = getContext();
            // Start recording audio from mic
            if (context != null) {
                Intent intent = new Intent(context, MediaRecorderActivity.class);
                intent.putExtra("key_intent_recording_path", fileName);
                intent.putExtra("key_intent_recording_duration", duration);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            } else {
                NotificationUtils.showToast(resources.getString(R.string.error));
            }

            // This line is also reached when the context is null, so the success message follows
            // the generic error toast in that case.
            message = resources.getString(R.string.task_start_rec_mic);
        } catch (Exception ex) {
            AppCore.printException(ex);

            message = "";
            NotificationUtils.showToast(resources.getString(R.string.task_start_rec_mic_error));
        }

        setMessage(message);
        dispatchResult(this);
    }
}
