/*
 * start dispatches at once. stop either dispatches synchronously or hands the dispatch to the
 * profile listener, so stop can return before the condition is evaluated. For a well-formed label,
 * report is where active is set and dispatched, whether the device state came from the proxy or
 * defaulted to not connected.
 */
package app.automation;

import android.bluetooth.BluetoothProfile;

import app.base.ActionType;
import app.base.BaseAction;
import app.util.BluetoothUtils;
import app.util.RadioControl;
import com.zendeno.libs.core.AppCore;

/**
 * Condition on whether a Bluetooth device is connected (TASK_COND_IS_BLUETOOTH_DEVICE_CONNECTED),
 * from a label in the form "address|1 or 0". The state comes from the audio profile proxy, so the
 * result is dispatched from its listener when the proxy is had.
 */
public class BluetoothDeviceConnectedCondition extends BaseAction {

    public BluetoothDeviceConnectedCondition() {
        super(ActionType.CONDITION);
    }

    /**
     * Sets active and dispatches in one step, so each call produces one dispatch.
     */
    private void report(boolean connected, String isConnected) {
        // "1" expects the device connected. Any other value expects it not connected.
        setActive(connected ? isConnected.equals("1") : !isConnected.equals("1"));
        dispatchResult(this);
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
            // A label without exactly two parts leaves the active state unchanged.
            if (dataSplit.length == 2) {
                final String address = dataSplit[0];
                final String isConnected = dataSplit[1];

                // With Bluetooth off, or an invalid address, the device counts as not connected.
                if (RadioControl.isBluetoothEnabled() && BluetoothUtils.isValidAddress(address)) {
                    // The listener captures address and isConnected as final locals, and it may
                    // run after stop has returned.
                    boolean requested = RadioControl.requestBluetoothProfileProxy(new BluetoothProfile.ServiceListener() {
                        @Override
                        public void onServiceConnected(int profile, BluetoothProfile proxy) {
                            boolean connected = false;
                            try {
                                // An exception while querying the proxy is logged, and the device
                                // then counts as not connected.
                                connected = RadioControl.isBluetoothDeviceConnected(address, proxy, profile);
                            } catch (Exception e) {
                                AppCore.printException(e);
                            }
                            report(connected, isConnected);
                        }

                        @Override
                        public void onServiceDisconnected(int profile) {
                        }
                    });
                    // When the proxy request succeeds, the dispatch is left to onServiceConnected,
                    // and returning here avoids a second, early dispatch.
                    if (requested) {
                        return;
                    }
                }
                // Reached when Bluetooth is off, the address is invalid, or the proxy could not be
                // requested.
                report(false, isConnected);
                return;
            }
        } catch (Exception ex) {
            AppCore.printException(ex);
        }

        // Only a malformed label or an exception reaches this dispatch, and the active state is
        // unchanged.
        dispatchResult(this);
    }
}
