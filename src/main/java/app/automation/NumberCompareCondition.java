/*
 * Compares two numbers from the label, each after placeholder resolution, and sets active from the
 * result and a flag. start() only dispatches. stop() parses both sides as doubles and applies a
 * strict less-than or greater-than. It dispatches even when parsing fails.
 */
package app.automation;

import app.base.ActionType;
import app.base.BaseAction;
import com.zendeno.libs.core.AppCore;

/**
 * Condition comparing a number, after placeholder resolution (e.g. "{VAR_count}"), with a threshold
 * (TASK_COND_IS_VAR_RANGE), from a label in the form "value|op|threshold|1 or 0".
 */
public class NumberCompareCondition extends BaseAction {

    public NumberCompareCondition() {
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
            // Exactly four parts are needed; any other count leaves active unchanged.
            if (dataSplit.length == 4) {
                // A value that is not a number (an unknown variable stays "{VAR_x}") throws, and
                // leaves the state unchanged.
                double value = Double.parseDouble(resolvePlaceholders(dataSplit[0]));
                boolean isSmaller = dataSplit[1].equals("0");
                // The threshold is resolved too, so both sides can be variables, as in
                // "{VAR_a}|1|{VAR_b}|1".
                double threshold = Double.parseDouble(resolvePlaceholders(dataSplit[2]));
                String flag = dataSplit[3];

                // Op "0" passes when the value is below the threshold, and any other op when it is
                // above. An equal value never passes. "1" means active on a pass.
                boolean compare = isSmaller ? value < threshold : value > threshold;
                if (compare) {
                    // Example: value 3, op "0", threshold 5 and flag "0" make compare true, so
                    // active is false.
                    setActive(flag.equals("1"));
                } else {
                    setActive(!flag.equals("1"));
                }
            }

        } catch (Exception ex) {
            AppCore.printException(ex);
        }

        dispatchResult(this);
    }
}
