/*
 * Sends an SMS by delegating to TaskSendSms, but only once the user has agreed. stop() sends at
 * once when SMS mapping is enabled in AppSettings. Otherwise it shows a yes/no dialog: yes enables
 * the setting and sends, while no, cancel or finish report the ignored message. The result message
 * is taken from the delegate's state when it calls back.
 */
package app.automation;

import android.os.Bundle;

import app.base.ActionType;
import app.base.BaseAction;
import app.dialog.ui.InputDialogFragment;
import app.settings2.AppSettings;
import app.settings2.ResourceHelper;
import app.util.DialogBuilder;
import com.zendeno.libs.core.AppCore;
import com.zendeno.nfctasks.R;

public class SendSmsTask extends BaseAction {

    private final ResourceHelper strings = AppCore.getInstance().getManager();

    /**
     * Set only when the dialog is shown, and used by the choice callback to dismiss it.
     */
    private DialogBuilder dialog;

    // region Constructor
    public SendSmsTask() {
        super(ActionType.TASK);
    }
    // endregion

    // region Private methods
    private void runSendSms() {
        // Any "&dlr=1" in the label is removed before the delegate sees it.
        String sms = getLabel().replace("&dlr=1", "");

        // The delegate shares this action's context and variables. It reports back through
        // onSendResult, which forwards its state label as this action's message.
        TaskSendSms task = new TaskSendSms();
        task.setLabel(sms);
        task.setContext(getContext());
        task.setVariables(getVariables());
        task.setListener(this::onSendResult);
        // Calling stop() on the delegate is what performs the send.
        task.stop();
    }

    private void onSendResult(BaseAction action) {
        setMessage(action.getState().getLabel());
        dispatchResult(this);
    }

    private void onDialogChoice(Bundle data) {
        DialogBuilder.DialogEvent event = DialogBuilder.getEvent(data);
        // A bundle without a recognised event is ignored, and nothing is dispatched for it.
        if (event == null) return;

        switch (event) {
            case ON_SELECT_NO:
            case ON_CANCEL:
            case ON_FINISHED:
                dialog.dismissExisting();

                setMessage(strings.getString(R.string.task_send_sms_ignored));
                dispatchResult(this);
                break;

            case ON_SELECT_YES:
                dialog.dismissExisting();

                // Saving the choice means later runs skip the dialog.
                AppSettings.getInstance().setSmsMappingEnabled(true);
                runSendSms();
                break;
        }
    }
    // endregion

    // region Public methods
    @Override
    public void start() {
        super.start();

        setMessage(strings.getString(R.string.task_send_sms_ignored));
        dispatchResult(this);
    }

    @Override
    public void stop() {
        super.stop();

        if (AppSettings.getInstance().isSmsMappingEnabled()) {
            runSendSms();

        } else {
            try {
                androidx.appcompat.app.AppCompatActivity activity = getActivity();
                // With no activity, no dialog can be shown, and the catch dispatches the result
                // without setting a message here.
                if (activity == null) throw new Exception("Unable to find context");

                dialog = new DialogBuilder(activity, InputDialogFragment.class, "SendSmsExecutor.DialogAlertFragment.dialogTaskRemoved");
                dialog.setResultListener(this::onDialogChoice);
                dialog.addArguments(
                        InputDialogFragment.createBundleFromResourcesWithIcon(
                                R.string.task_send_sms_removed_dialog_title,
                                R.string.task_send_sms_removed_dialog_message,
                                R.string.task_send_sms_removed_dialog_yes,
                                R.string.task_send_sms_removed_dialog_no,
                                R.drawable.ic_launcher));
                dialog.show();

            } catch (Exception ex) {
                AppCore.printException(ex);

                dispatchResult(this);
            }
        }
    }
    // endregion

}
