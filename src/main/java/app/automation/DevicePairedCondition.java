/*
 * Condition that asks RadioControl whether the Bluetooth device at the address in the label is
 * paired, and activates on paired or not paired as the label flag says. start() only reports the
 * current state. stop() evaluates and dispatches once on every path, including errors.
 */
package app.automation;

import app.base.ActionType;
import app.base.BaseAction;
import app.util.RadioControl;
import com.zendeno.libs.core.AppCore;

/**
 * Condition on whether a Bluetooth device is paired, from a label in the form "address|1 or 0".
 */
public class DevicePairedCondition extends BaseAction {

    // region Constructor
    public DevicePairedCondition() {
        super(ActionType.CONDITION);
    }
    // endregion

    // region Public methods
    @Override
    public void start() {
        super.start();

        dispatchResult(this);
    }

    @Override
    public void stop() {
        super.stop();

        String[] dataSplit;

        try {
            // With Bluetooth off the condition is always inactive, whatever the label asks.
            if (RadioControl.isBluetoothEnabled()) {
                dataSplit = getLabel().split("\\|");
                // A label without exactly two parts leaves the active state unchanged.
                if (dataSplit.length == 2) {
                    // The address is used as written, with no placeholder resolution.
                    String bluetoothDeviceAddress = dataSplit[0];
                    String isConnected = dataSplit[1];

                    if (RadioControl.isBluetoothDevicePaired(bluetoothDeviceAddress)) {
                        // "1" expects the device paired. Any other value expects it not paired.
                        setActive(isConnected.equals("1"));

                    } else {
                        // Example: with the device not paired, label "addr|0" makes the condition
                        // active.
                        setActive(!isConnected.equals("1"));
                    }
                }

            } else {
                setActive(false);
            }

        } catch (Exception ex) {
            // An exception leaves the active state unchanged, and the result is still dispatched
            // below.
            AppCore.printException(ex);
        }

        dispatchResult(this);
    }
    // endregion

}
