/*
 * Opens MediaPlayerActivity with the label as the media path when stop runs. Without a context, it
 * shows an error toast instead. start only reports the ignored message.
 */
package app.automation;

import android.content.Context;
import android.content.Intent;

import app.base.ActionType;
import app.base.BaseAction;
import app.settings2.ResourceHelper;
import app.util.NotificationUtils;
import com.zendeno.nfctasks.R;
import com.zendeno.nfctasks.views.MediaPlayerActivity;

public class TaskPlaySound extends BaseAction {

    private final ResourceHelper resources = com.zendeno.libs.core.AppCore.getInstance().getManager();

    public TaskPlaySound() {
        super(ActionType.TASK);
    }

    @Override
    public void start() {
        super.start();
        this.setMessage(resources.getString(R.string.task_play_sound_ignored));
        this.dispatchResult(this);
    }

    @Override
    public void stop() {
        super.stop();

        Context context = this.getContext();

        if (context != null) {
            // FLAG_ACTIVITY_NEW_TASK is required by Android when an activity is started from a
            // context that may not be an activity.
            Intent i = new Intent(context, MediaPlayerActivity.class);
            // The label is passed as is; unlike the text tasks, no placeholders are resolved here.
            i.putExtra("key_intent_media_path", this.getLabel());
            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(i);
        } else {
            NotificationUtils.showToast(resources.getString(R.string.error));
        }

        // The success message is set even when the context was missing and only the error toast
        // appeared.
        this.setMessage(resources.getString(R.string.task_play_sound));
        this.dispatchResult(this);
    }
}
