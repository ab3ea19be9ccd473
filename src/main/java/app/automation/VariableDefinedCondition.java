/*
 * Checks, through the variable store from getVariables, whether a named variable exists and sets
 * the active flag from the label's second field. start() only dispatches. stop() strips the
 * variable wrapper, queries the store, and dispatches, also after a logged exception.
 */
package app.automation;

import app.base.ActionType;
import app.base.BaseAction;
import app.dialog.contract.DialogViewModel;
import com.zendeno.libs.core.AppCore;

/**
 * Condition on whether a user variable exists (TASK_COND_IS_VAR_EXIST), from a label in the form
 * "{VAR_name}|1 or 0" (the bare name works too).
 */
public class VariableDefinedCondition extends BaseAction {

    public VariableDefinedCondition() {
        super(ActionType.CONDITION);
    }

    @Override
    public void start() {
        super.start();

        dispatchResult(this);
    }

    @Override
    public void stop() {
        super.stop();

        try {
            String[] dataSplit = getLabel().split("\\|");
            if (dataSplit.length == 2) {
                // As in DeleteVariableTask, "{VAR_count}" and "count" name the same variable.
                String key = dataSplit[0].replace("{VAR_", "").replace("}", "");
                String isDefined = dataSplit[1];
                DialogViewModel vars = getVariables();

                // Without a repository no variable exists.
                if (vars != null && vars.setTitle(key)) {
                    // Example: "{VAR_count}|0" is active only when setTitle("count") returns false
                    // or no store exists.
                    setActive(isDefined.equals("1"));
                } else {
                    setActive(!isDefined.equals("1"));
                }
            }

        } catch (Exception ex) {
            AppCore.printException(ex);
        }

        dispatchResult(this);
    }
}
