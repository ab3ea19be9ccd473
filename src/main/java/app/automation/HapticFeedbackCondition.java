/*
 * Condition that compares SettingsUtils.isHapticFeedbackEnabled with a wanted state and a
 * match-or-differ flag, both decoded from the hex label. The first decoded digit is the wanted
 * haptic feedback state, and the second selects must match (1) or must differ (0). start() only
 * reports the current state. stop() evaluates and dispatches once, logging any exception.
 */
package app.automation;

import app.base.ActionType;
import app.base.BaseAction;
import app.util.ConversionUtils;
import app.util.SettingsUtils;
import com.zendeno.libs.core.AppCore;

/**
 * Condition on the haptic feedback setting, encoded in the label as hex.
 */
public class HapticFeedbackCondition extends BaseAction {

    public HapticFeedbackCondition() {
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
            // The label becomes a two-digit binary string. The first digit is the wanted Wi-Fi
            // state and the second is 1 for must match or 0 for must differ. For example, "00" is
            // active while Wi-Fi is on.
            String conj = ConversionUtils.padNumber(ConversionUtils.hexToBinary(this.getLabel()), 2);

            // A null from the conversion skips evaluation and keeps the previous active state.
            if (conj != null) {
                // Any other length leaves the active state unchanged, and the result is still
                // dispatched.
                if (conj.length() == 2) {
                    // Read data
                    String prop = conj.substring(0, 1);
                    String orientation = conj.substring(1, 2);
                    // The haptic feedback setting is read once here, and both branches compare
                    // against this value.
                    boolean value = SettingsUtils.isHapticFeedbackEnabled();

                    // Check whether the wifi state must match or not
                    if (orientation.equals("1")) {
                        // The state must match
                        if (value && prop.equals("1")) {
                            // OK, the wifi is on
                            setActive(true);
                        } else if (!value && prop.equals("0")) {
                            // OK, the wifi is off
                            setActive(true);
                        } else {
                            // Example: "11" with haptic feedback off reaches this line and is
                            // inactive.
                            setActive(false);
                        }

                    } else {
                        // The state must not match
                        if (value && prop.equals("1")) {

                            setActive(false);

                        } else if (!value && prop.equals("0")) {

                            setActive(false);

                        } else {

                            // Example: "10" with haptic feedback off is active here, because the
                            // setting differs from the wanted state.
                            setActive(true);

                        }
                    }

                }
            }

        } catch (Exception e) {
            AppCore.printException(e);
        }

        dispatchResult(this);
    }

}
