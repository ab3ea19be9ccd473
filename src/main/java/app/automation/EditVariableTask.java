/*
 * Stores a value into a named variable, reading both from a label of the form "[{VAR_name}]value".
 * stop() strips the variable marker and resolves placeholders in the value. It then writes the
 * value through the DialogViewModel returned by getVariables(). start() only reports the ignored
 * message.
 */
package app.automation;

import app.base.ActionType;
import app.base.BaseAction;
import app.dialog.contract.DialogViewModel;
import app.settings2.ResourceHelper;
import app.util.NotificationUtils;
import com.zendeno.libs.core.AppCore;
import com.zendeno.nfctasks.R;

public class EditVariableTask extends BaseAction {

    private final ResourceHelper strings = AppCore.getInstance().getManager();

    // region Constructor
    public EditVariableTask() {
        super(ActionType.TASK);
    }
    // endregion

    // region Public methods
    @Override
    public void start() {
        super.start();

        setMessage(strings.getString(R.string.task_editvar_ignored));
        dispatchResult(this);
    }

    @Override
    public void stop() {
        super.stop();

        String dataNotes = getLabel();
        String message = "";

        // Example: "[{VAR_count}]{x}" gives keyName "{VAR_count}" and raw value "{x}". The value
        // is cut after the first "]", so a value may itself contain "]".
        if (dataNotes.startsWith("[") && dataNotes.contains("]")) {
            String keyName = dataNotes.substring(1, dataNotes.indexOf("]"));
            String keyValue = dataNotes.substring(dataNotes.indexOf("]") + 1);
            // Without the "{VAR_" marker, a bad-format toast is shown and an empty message is
            // dispatched.
            if (!keyName.contains("{VAR_")) {
                NotificationUtils.showToast(strings.getString(R.string.task_editvar_err_var_bad_format));

            } else {
                keyName = keyName.replace("{VAR_", "").replace("}", "");
                keyValue = resolvePlaceholders(keyValue);

                DialogViewModel variables = getVariables();
                // The message prefix depends only on what setTitle returns, and updateValue runs
                // in both branches. With no variables object, the message stays empty.
                if (variables != null) {
                    if (variables.setTitle(keyName)) {
                        variables.updateValue(keyName, keyValue);
                        message = strings.getString(R.string.task_editvar_edit) + " : " + keyName;

                    } else {
                        variables.updateValue(keyName, keyValue);
                        message = strings.getString(R.string.task_editvar_save) + " : " + keyName;
                    }
                }
            }
        }

        setMessage(message);
        dispatchResult(this);
    }
    // endregion

}
