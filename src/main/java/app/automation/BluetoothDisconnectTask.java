/*
 * Disconnects the Bluetooth device whose address is the label. start() only reports the ignored
 * message, while stop() asks RadioControl for a profile proxy and disconnects the device inside
 * the listener callback. The message is dispatched before that callback runs, so a disconnect
 * failure shows up only as a later toast.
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

public class BluetoothDisconnectTask extends BaseAction {

    private final ResourceHelper resources;

    public BluetoothDisconnectTask() {
        super(ActionType.TASK);
        resources = AppCore.getInstance().getManager();
    }

    @Override
    public void start() {
        super.start();

        setMessage(resources.getString(R.string.task_bluetooth_disconnect_ignored));
        dispatchResult(this);
    }

    @Override
    public void stop() {
        super.stop();

        String message = "";
        final String address = getLabel();
        // Unlike the connect task, this does not switch the adapter on. If Bluetooth is off or the
        // address is invalid, no proxy is requested and the message stays empty.
        if (BluetoothUtils.isValidAddress(address) && RadioControl.isBluetoothEnabled()) {
            RadioControl.requestBluetoothProfileProxy(new BluetoothProfile.ServiceListener() {
                @Override
                public void onServiceConnected(int profile, BluetoothProfile proxy) {
                    // Disconnect Bluetooth device
                    if (RadioControl.disconnectBluetoothDevice(address, proxy, profile) == -2) {
                        // Only a -2 result from disconnectBluetoothDevice shows this toast; any
                        // other result is silent.
                        NotificationUtils.showToast(resources.getString(R.string.task_bluetooth_disconnect_error_device_not_found));
                    }
                }

                @Override
                public void onServiceDisconnected(int profile) {
                }
            });

            message = resources.getString(R.string.task_bluetooth_disconnect);
        }

        setMessage(message);
        dispatchResult(this);
    }
}
