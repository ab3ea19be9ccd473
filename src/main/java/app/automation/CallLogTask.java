/*
 * Clears the device call log as an automation task, and the label picks the mode. Mode 0 clears at
 * once. Mode 1 clears at once if a stored setting allows it, and otherwise asks the user first
 * through a yes/no dialog. start only reports the ignored message, and the real work happens in
 * stop. On the dialog path stop skips its own final dispatch and leaves reporting to
 * handleDialogResult, so the result arrives after the user answers.
 */
package app.automation;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.zendeno.libs.core.AppCore;
import com.zendeno.nfctasks.R;

import app.base.ActionType;
import app.base.BaseAction;
import app.dialog.ui.InputDialogFragment;
import app.settings2.AppSettings;
import app.settings2.ResourceHelper;
import app.util.DialogBuilder;
import app.util.SettingsUtils;

public class CallLogTask extends BaseAction {

    private final ResourceHelper resources = AppCore.getInstance().getManager();
    /**
     * Created only on the mode 1 dialog path; handleDialogResult dismisses it, so it must be
     * assigned before the dialog can report an event.
     */
    private DialogBuilder dialog;

    public CallLogTask() {
        super(ActionType.TASK);
    }

    /**
     * Maps the dialog's event to an outcome. Yes turns the stored setting on and clears the log,
     * while no, cancel or finished only close the dialog. Both branches dismiss and then dispatch
     * the result. A null event or any other event value does nothing.
     */
    private void handleDialogResult(Bundle data) {
        DialogBuilder.DialogEvent event = DialogBuilder.getEvent(data);
        if (event == null) {
            return;
        }
        switch (event) {
            case ON_SELECT_YES:
                dialog.dismissExisting();
                // With the setting on, later mode 1 runs take the direct branch in stop and never
                // show this dialog again.
                AppSettings.getInstance().setClearLogMappingEnabled(true);
                SettingsUtils.clearCallLog();
                // The reported message is still the ignored text set in stop before the dialog
                // opened; neither branch replaces it.
                dispatchResult(this);
                break;
            case ON_SELECT_NO:
            case ON_CANCEL:
            case ON_FINISHED:
                dialog.dismissExisting();
                dispatchResult(this);
                break;
        }
    }

    @Override
    public void start() {
        super.start();
        setMessage(resources.getString(R.string.task_call_log_ignored));
        dispatchResult(this);
    }

    @Override
    public void stop() {
        super.stop();
        String executionMessage = "";
        boolean wasAlternativeActionCalled = false;

        try {
            String[] choices = resources.getStringArray(R.array.task_call_log);
            // The label holds the mode as decimal text. A non-number throws here, is logged by the
            // catch, and the task then reports an empty message.
            int action = Integer.parseInt(getLabel());

            switch (action) {
                case 0:
                    SettingsUtils.clearCallLog();
                    // The first entry of the string array is the cleared message for both mode 0
                    // and mode 1.
                    executionMessage = choices[0];
                    break;

                case 1:
                    if (AppSettings.getInstance().isClearLogMappingEnabled()) {
                        SettingsUtils.clearCallLog();
                        executionMessage = choices[0];
                        break;
                    } else {
                        // Marks that reporting moves to the dialog handler or to the no-activity
                        // branch below, so the dispatch after the try is skipped.
                        wasAlternativeActionCalled = true;
                        setMessage(
                                resources.getString(R.string.task_call_log_ignored)
                        );
                        AppCompatActivity activity = getActivity();
                        if (activity != null) {
                            dialog = new DialogBuilder(activity,
                                    InputDialogFragment.class,
                                    "CallLogExecutor.DialogAlertFragment.dialogCallLogRemovedAlternative");

                            dialog.setResultListener(data ->
                                    handleDialogResult(data));

                            dialog.addArguments(
                                    InputDialogFragment.createBundleFromResourcesWithIcon(
                                            R.string.task_call_log_removed_dialog_title,
                                            R.string.task_call_log_removed_dialog_message,
                                            R.string.task_call_log_removed_dialog_yes,
                                            R.string.task_call_log_removed_dialog_no,
                                            R.drawable.ic_launcher)
                            );
                            dialog.show();
                        } else {
                            // Without an activity no dialog can be shown: report at once.
                            dispatchResult(this);
                        }
                    }
                    break;

                // Any other mode clears nothing and reports an empty message.
                default:
                    break;
            }
        } catch (Exception e) {
            AppCore.printException(e);
        }

        if (!wasAlternativeActionCalled) {
            setMessage(executionMessage);
            dispatchResult(this);
        }
    }
}
