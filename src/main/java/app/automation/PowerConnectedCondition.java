/*
 * Checks whether external power is connected, read with SettingsUtils.isPowerConnected(), against
 * a two-digit pattern decoded from the hex label, and sets active. start() only dispatches. stop()
 * decodes the label, compares, sets active and dispatches; any exception is logged and active is
 * left unchanged.
 */
package app.automation;

import com.zendeno.libs.core.AppCore;

import app.base.ActionType;
import app.base.BaseAction;
import app.util.ConversionUtils;
import app.util.SettingsUtils;

public class PowerConnectedCondition extends BaseAction {

    public PowerConnectedCondition() {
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
            String value = ConversionUtils.hexToBinary(getLabel());
            value = ConversionUtils.padNumber(value, 2);
            // After conversion and padding, the value must be exactly two binary digits: the
            // expected state, then whether a match means active.
            if (value != null && value.length() == 2) {
                String optionState = value.substring(0, 1);
                String statutValue = value.substring(1, 2);
                // Compared against isPowerConnected(). For example "11" is active only while the
                // charger is plugged in.
                boolean mustToBeActive = SettingsUtils.isPowerConnected();
                // Second digit "1" is active on a match, and any other second digit is active on a
                // mismatch.
                if (statutValue.equals("1")) {
                    if (mustToBeActive && optionState.equals("1")) {
                        setActive(true);
                    } else if (!mustToBeActive && optionState.equals("0")) {
                        setActive(true);
                    } else {
                        setActive(false);
                    }
                } else {
                    // Example: "00" while charging means the expected 0 differs from the actual
                    // state, so under the mismatch rule active is true.
                    if (mustToBeActive && optionState.equals("1")) {
                        setActive(false);
                    } else if (!mustToBeActive && optionState.equals("0")) {
                        setActive(false);
                    } else {
                        setActive(true);
                    }
                }
            }
        } catch (Exception e) {
            AppCore.printException(e);
        }
        // Reached on every path, including after a caught exception.
        dispatchResult(this);
    }
}
