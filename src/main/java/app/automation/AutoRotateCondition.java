/*
 * Reads the screen's auto-rotation setting and sets the condition active according to the
 * two-digit pattern decoded from the label. start dispatches without evaluating; stop decodes,
 * compares and dispatches. Every path through stop ends in one dispatchResult call, so an
 * unreadable label reports whatever active state was last set.
 */
package app.automation;

import app.base.ActionType;
import app.base.BaseAction;
import app.util.ConversionUtils;
import app.util.ScreenSettings;
import com.zendeno.libs.core.AppCore;

/**
 * Condition on auto-rotation state, encoded in the label as hex.
 */
public class AutoRotateCondition extends BaseAction {

    public AutoRotateCondition() {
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
            // The label becomes a two-digit binary string. The first digit is the wanted
            // auto-rotation state and the second is 1 for must match or 0 for must differ. For
            // example, "11" is active while rotation is on.
            String conj = ConversionUtils.padNumber(ConversionUtils.hexToBinary(this.getLabel()), 2);
            // A null pattern from the conversion skips evaluation in the same way as a wrong
            // length.
            if (conj != null) {
                // Any other length leaves the active state unchanged, and the result is still
                // dispatched.
                if (conj.length() == 2) {
                    // Read data
                    String prop = conj.substring(0, 1);
                    String orientation = conj.substring(1, 2);
                    // Net effect: active exactly when (rotation on == first digit "1") equals
                    // (second digit "1"). For example, "01" with rotation off is active, and "00"
                    // with rotation off is inactive.
                    boolean value = ScreenSettings.isAutoRotationEnabled();

                    // Check whether the auto-rotation state must match or not
                    if (orientation.equals("1")) {
                        // The state must match
                        if (value && prop.equals("1")) {
                            // OK, auto-rotation is on
                            setActive(true);
                        } else if (!value && prop.equals("0")) {
                            // OK, auto-rotation is off
                            setActive(true);
                        } else {
                            setActive(false);
                        }

                    } else {
                        // The state must not match
                        if (value && prop.equals("1")) {

                            setActive(false);

                        } else if (!value && prop.equals("0")) {

                            setActive(false);

                        } else {

                            setActive(true);

                        }
                    }

                }
            }

        } catch (Exception e) {
            // Failures while decoding the label or reading the setting are logged, and the state
            // is left unchanged before the dispatch.
            AppCore.printException(e);
        }

        dispatchResult(this);
    }

}
