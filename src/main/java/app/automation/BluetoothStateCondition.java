/*
 * Reads through RadioControl whether Bluetooth is enabled and sets the condition active by
 * comparing that with the two-digit pattern decoded from the label. start dispatches without
 * evaluating. stop evaluates and always dispatches once at its end, including after a logged
 * exception.
 */
package app.automation;

import app.base.ActionType;
import app.base.BaseAction;
import app.util.ConversionUtils;
import app.util.RadioControl;
import com.zendeno.libs.core.AppCore;

/**
 * Condition on whether Bluetooth is enabled, configured by a hex label.
 */
public class BluetoothStateCondition extends BaseAction {

    // region Constructor
    public BluetoothStateCondition() {
        super(ActionType.CONDITION);
    }
    // endregion

    // region Public methods
    @Override
    public void start() {
        super.start();

        // No evaluation happens in start, so this dispatch carries whatever active state was last
        // set.
        dispatchResult(this);
    }

    @Override
    public void stop() {
        super.stop();

        try {
            // The label is converted to binary and padded to two digits. The first digit is the
            // expected state (1 on, 0 off). The second is 1 for active on a match, or anything
            // else for active on a mismatch.
            String hexVal = ConversionUtils.padNumber(ConversionUtils.hexToBinary(getLabel()), 2);
            // Any length other than two leaves the active state unchanged.
            if (hexVal != null && hexVal.length() == 2) {
                String activateBluetooth = hexVal.substring(0, 1);
                String isPlaced = hexVal.substring(1, 2);

                // Net effect: active exactly when (Bluetooth on == first digit "1") equals (second
                // digit "1"). For example, "10" with Bluetooth on is inactive, and "00" with
                // Bluetooth on is active.
                boolean isEnabled = RadioControl.isBluetoothEnabled();
                if (isPlaced.equals("1")) {
                    if (isEnabled && activateBluetooth.equals("1")) {
                        setActive(true);
                    } else if (!isEnabled && activateBluetooth.equals("0")) {
                        setActive(true);
                    } else {
                        setActive(false);
                    }

                } else {
                    if (isEnabled && activateBluetooth.equals("1")) {
                        setActive(false);
                    } else if (!isEnabled && activateBluetooth.equals("0")) {
                        setActive(false);
                    } else {
                        setActive(true);
                    }
                }
            }

        } catch (Exception ex) {
            // A label that cannot be converted is logged here, and the previous active state is
            // what gets dispatched.
            AppCore.printException(ex);
        }

        dispatchResult(this);
    }
    // endregion

}
