/*
 * Decodes the hex label into two binary digits, reads through SettingsUtils whether car mode is
 * enabled, and sets the condition active by comparing them. start dispatches the existing state
 * without evaluating. stop evaluates and always dispatches once at its end, including after a
 * caught exception.
 */
package app.automation;

import app.base.ActionType;
import app.base.BaseAction;
import app.util.ConversionUtils;
import app.util.SettingsUtils;

import com.zendeno.libs.core.AppCore;

/**
 * Condition on car mode (TASK_COND_IS_CAR_MODE), from a hex label whose two bits are the expected
 * state and the rule, as in the other two-bit conditions.
 */
public class CarModeCondition extends BaseAction {
    public CarModeCondition() {
        super(ActionType.CONDITION);
    }

    @Override
    public void start() {
        super.start();
        // No evaluation happens here, so the dispatch reports whatever active state was last set.
        dispatchResult(this);
    }

    @Override
    public void stop() {
        super.stop();

        try {
            // Two bits: expected state, then rule
            final String lBinary = ConversionUtils.hexToBinary(getLabel());
            final String paddingPattern = ConversionUtils.padNumber(lBinary, 2);

            // A null pattern skips evaluation just as a wrong length does, so the active state
            // last set is what gets dispatched.
            if (paddingPattern != null) {
                // Any pattern that is not exactly two characters skips setActive and leaves the
                // state unchanged. The result is still dispatched.
                if (paddingPattern.length() == 2) {
                    final String carModeState = paddingPattern.substring(0, 1);
                    final String rule = paddingPattern.substring(1, 2);
                    // Net effect: active exactly when (car mode on == first digit "1") equals
                    // (second digit "1"). For example, "11" with car mode on is active, and "00"
                    // with car mode off is inactive.
                    final boolean actualState = SettingsUtils.isCarModeEnabled();

                    // Rule "1" is active when car mode matches the expected bit, and any other
                    // rule is active when they differ. Example: "10" with car mode on is
                    // inactive.
                    if (rule.equals("1")) {
                        if (actualState && carModeState.equals("1")) {
                            setActive(true);
                        } else if (!actualState && carModeState.equals("0")) {
                            setActive(true);
                        } else {
                            setActive(false);
                        }
                    } else {
                        if (actualState && carModeState.equals("1")) {
                            setActive(false);
                        } else if (!actualState && carModeState.equals("0")) {
                            setActive(false);
                        } else {
                            setActive(true);
                        }
                    }
                }
            }
        } catch (Exception e) {
            // Conversion or state-read failures leave the active state unchanged.
            AppCore.printException(e);
        }
        // Dispatches once per stop whether or not setActive ran.
        dispatchResult(this);
    }
}
