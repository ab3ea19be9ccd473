/*
 * Asks the user for text in an input dialog and stores it as a variable. The label holds
 * title|content|variable name, and each part passes through placeholder resolution. stop() builds
 * and shows the dialog, then returns without dispatching; the result is dispatched later by
 * onDialogResult when the dialog reports a button, cancel or finish event. The dialog field is
 * assigned before show(), and the callback depends on that when it dismisses.
 */
package app.automation;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.zendeno.libs.core.AppCore;
import com.zendeno.nfctasks.R;

import app.base.ActionType;
import app.base.BaseAction;
import app.dialog.contract.DialogViewModel;
import app.dialog.ui.InputDialogFragment;
import app.settings2.ObjectUtils;
import app.settings2.ResourceHelper;
import app.util.DialogBuilder;
import app.util.NotificationUtils;

public class InputFieldTask extends BaseAction {

    private final ResourceHelper resources;
    /**
     * Assigned in stop() before the dialog is shown; onDialogResult dismisses through it.
     */
    private DialogBuilder dialog;

    public InputFieldTask() {
        super(ActionType.TASK);
        resources = AppCore.getInstance().getManager();
    }

    /**
     * Each listed event dismisses the dialog and dispatches the done message. Only a yes with
     * non-empty text writes the value into the variables view model under the given name. A null
     * event neither dismisses nor dispatches, so the task stays pending.
     */
    private void onDialogResult(String label, Bundle bundle) {
        final DialogBuilder.DialogEvent event = DialogBuilder.getEvent(bundle);
        // Missing text data becomes an empty string, so the isEmpty check below never meets a
        // null.
        final String text = ObjectUtils.firstNonNull(DialogBuilder.getData(bundle, String.class), "");
        if (event != null) {
            switch (event) {
                case ON_SELECT_YES:
                    this.dialog.dismissExisting();
                    if (!text.isEmpty()) {
                        DialogViewModel vm = this.getVariables();
                        if (vm != null && label != null) {
                            vm.updateValue(label, text);
                        }
                    }
                    this.setMessage(this.resources.getString(R.string.task_input_field));
                    this.dispatchResult(this);
                    break;
                case ON_SELECT_NO:
                case ON_CANCEL:
                case ON_FINISHED:
                    this.dialog.dismissExisting();
                    this.setMessage(this.resources.getString(R.string.task_input_field));
                    this.dispatchResult(this);
                break;
            }
        }
    }

    @Override
    public void start() {
        super.start();

        setMessage(resources.getString(R.string.task_input_field_ignored));
        dispatchResult(this);
    }

    @Override
    public void stop() {
        super.stop();

        try {
            // Split data
            String[] parameters = getLabel().split("\\|");
            // For example, a two-part label fails here. The catch then shows the error toast and
            // dispatches an empty message.
            if (parameters.length != 3) {
                throw new Exception("Data are incorrect");
            }

            final String titleId = resolvePlaceholders(parameters[0]);
            final String contentId = resolvePlaceholders(parameters[1]);
            final String variableName = resolvePlaceholders(parameters[2]);

            AppCompatActivity activity = this.getActivity();
            if (activity == null) {
                throw new Exception("Unable to find context");
            }

            this.dialog = new DialogBuilder(
                    activity, InputDialogFragment.class,
                    "InputFieldExecutor.DialogAlertFragment.dialogInput");
            // The lambda captures the resolved variable name, so the callback knows which variable
            // to update.
            this.dialog.setResultListener(bundle -> onDialogResult(variableName, bundle));

            // Show dialog
            this.dialog.addArguments(InputDialogFragment.createBundle(titleId, contentId,
                    this.resources.getString(R.string.valid_button),
                    this.resources.getString(R.string.cancel_button),
                    R.drawable.ic_launcher));
            this.dialog.show();
            // Returning here skips the dispatch at the end of the method, because onDialogResult
            // dispatches once the user answers.
            return;
        } catch (Exception ex) {
            NotificationUtils.showToast(resources.getString(R.string.error));
        }

        setMessage("");
        dispatchResult(this);
    }
}
