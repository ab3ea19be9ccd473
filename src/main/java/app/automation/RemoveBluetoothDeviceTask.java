/*
 * Removes the paired Bluetooth device whose address is the label, when stopped. Success is
 * reported only when RadioControl.removeBluetoothDevice returns true; a false result gives the
 * ignored message and an error toast.
 */
package app.automation;

import com.zendeno.libs.core.AppCore;
import com.zendeno.nfctasks.R;

import app.base.ActionType;
import app.base.BaseAction;
import app.settings2.ResourceHelper;
import app.util.BluetoothUtils;
import app.util.NotificationUtils;
import app.util.RadioControl;

public class RemoveBluetoothDeviceTask extends BaseAction {

    private final ResourceHelper resources;

    public RemoveBluetoothDeviceTask() {
        super(ActionType.TASK);
        resources = AppCore.getInstance().getManager();
    }

    @Override
    public void start() {
        super.start();

        setMessage(resources.getString(R.string.task_remove_bluetooth_ignored));
        dispatchResult(this);
    }

    @Override
    public void stop() {
        super.stop();

        String message = "";
        String address = getLabel();
        // An invalid address skips removal and dispatches an empty message without any toast.
        if (BluetoothUtils.isValidAddress(address)) {
            // Remove Bluetooth device
            if (RadioControl.removeBluetoothDevice(address)) {
                message = resources.getString(R.string.task_remove_bluetooth);
            } else {
                message = resources.getString(R.string.task_remove_bluetooth_ignored);
                NotificationUtils.showToast(resources.getString(R.string.error));
            }
        }

        setMessage(message);
        dispatchResult(this);
    }
}
