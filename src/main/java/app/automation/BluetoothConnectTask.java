/*
 * Connects to a Bluetooth device whose address is the action's label. start() only reports the
 * ignored message, while stop() does the work: it switches the adapter on, asks RadioControl for a
 * profile proxy, and connects the device once the listener receives that proxy. The result message
 * is dispatched straight away, before the asynchronous connect runs, so a failed connect can only
 * surface later as a toast.
 */
package app.automation;

import android.bluetooth.BluetoothProfile;

import com.zendeno.libs.core.AppCore;
import com.zendeno.nfctasks.R;

import app.base.ActionType;
import app.base.BaseAction;
import app.settings2.ResourceHelper;
import app.util.BluetoothUtils;
import app.util.NotificationUtils;
import app.util.RadioControl;

public class BluetoothConnectTask extends BaseAction {

    private final ResourceHelper resources;

    public BluetoothConnectTask() {
        super(ActionType.TASK);
        resources = AppCore.getInstance().getManager();
    }

    @Override
    public void start() {
        super.start();

        setMessage(resources.getString(R.string.task_bluetooth_connect_ignored));
        dispatchResult(this);
    }

    @Override
    public void stop() {
        super.stop();

        String message = "";
        final String address = getLabel();
        // An address that fails validation skips the adapter and proxy steps entirely, and the
        // task dispatches an empty message.
        if (BluetoothUtils.isValidAddress(address)) {
            // Enable Bluetooth adapter
            RadioControl.setBluetoothEnabled(true);

            // The listener runs later, when the proxy is delivered, and uses the captured final
            // address. Only a return of -2 from connectBluetoothDevice raises the device-not-found
            // toast; other results pass silently.
            RadioControl.requestBluetoothProfileProxy(new BluetoothProfile.ServiceListener() {
                @Override
                public void onServiceConnected(int profile, BluetoothProfile proxy) {
                    // Connect Bluetooth device
                    if (RadioControl.connectBluetoothDevice(address, proxy, profile) == -2) {
                        NotificationUtils.showToast(resources.getString(R.string.task_bluetooth_connect_error_device_not_found));
                    }
                }

                @Override
                public void onServiceDisconnected(int profile) {
                }
            });

            message = resources.getString(R.string.task_bluetooth_connect);
        }

        setMessage(message);
        dispatchResult(this);
    }
}
