/*
 * Condition that compares RadioControl.isGpsEnabled with a wanted state and a match-or-differ
 * flag, both decoded from the hex label. start() only reports the current state. stop() evaluates
 * and dispatches once on every path, and an exception is logged and leaves the active state
 * unchanged.
 */
package app.automation;

import com.zendeno.libs.core.AppCore;

import app.base.ActionType;
import app.base.BaseAction;
import app.util.ConversionUtils;
import app.util.RadioControl;

/**
 * Condition on GPS state, encoded in the label as hex.
 */
public class GpsStateCondition extends BaseAction {

    public GpsStateCondition() {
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
            // The label becomes a two-digit binary string. The first digit is the wanted GPS state
            // and the second is 1 for must match or 0 for must differ. For example, "10" is active
            // while GPS is off.
            String conj = ConversionUtils.padNumber(ConversionUtils.hexToBinary(this.getLabel()), 2);
            // A null from the conversion skips evaluation and keeps the previous active state.
            if (conj != null) {
                // Any other length leaves the active state unchanged, and the result is still
                // dispatched.
                if (conj.length() == 2) {
                    // Read data
                    String prop = conj.substring(0, 1);
                    String orientation = conj.substring(1, 2);
                    // The GPS state is read once, so every branch test sees the same value.
                    boolean value = RadioControl.isGpsEnabled();

                    // Check whether the gps state must match or not
                    if (orientation.equals("1")) {
                        // The state must match
                        if (value && prop.equals("1")) {
                            // OK, the gps is on
                            setActive(true);
                        } else if (!value && prop.equals("0")) {
                            // OK, the gps is off
                            setActive(true);
                        } else {
                            setActive(false);
                        }

                    } else {
                        // The state must not match
                        if (value && prop.equals("1")) {

                            // Example: "11" with GPS on is active in the match branch, while "10"
                            // with GPS on reaches this line and is inactive.
                            setActive(false);

                        } else if (!value && prop.equals("0")) {

                            setActive(false);

                        } else {

                            // Reached when the actual state differs from the wanted one. Example:
                            // "00" with GPS on.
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
