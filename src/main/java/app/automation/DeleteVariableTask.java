/*
 * Looks up a variable named by the label and reports its name, or a not-found text when nothing
 * matched; start only reports the ignored message.
 */
package app.automation;

import com.zendeno.libs.core.AppCore;
import com.zendeno.nfctasks.R;

import app.base.ActionType;
import app.base.BaseAction;
import app.dialog.contract.DialogViewModel;
import app.settings2.ResourceHelper;

public class DeleteVariableTask extends BaseAction {

    private final ResourceHelper resources = AppCore.getInstance().getManager();

    public DeleteVariableTask() {
        super(ActionType.TASK);
    }

    @Override
    public void start() {
        super.start();
        setMessage(resources.getString(R.string.task_delvar_ignored));
        dispatchResult(this);
    }

    @Override
    public void stop() {
        super.stop();
        String label = resources.getString(R.string.task_delvar_var_not_found);
        String key = getLabel();
        if (!key.isEmpty()) {
            // Strips the placeholder wrapping, so both "{VAR_count}" and "count" give the key
            // "count".
            key = key.replace("{VAR_", "").replace("}", "");
            DialogViewModel vars = getVariables();
            if (vars != null) {
                // The key becomes the reported label only when setTitle returns true, and
                // setMessage is then also called with it. An empty label or a null variable store
                // keeps the not-found text.
                if (vars.setTitle(key)) {
                    vars.setMessage(key);
                    label = key;
                }
            }
        }
        setMessage(resources.getString(R.string.task_delvar) + " : " + label);
        dispatchResult(this);
    }
}
