/*
 * Changes Bluetooth when stop runs, based on the label. "1" turns it on, "0" turns it off and "2"
 * toggles it. Any other label leaves Bluetooth alone and dispatches an empty message. start only
 * reports the ignored message.
 */
package app.automation;

import app.base.ActionType;
import app.base.BaseAction;
import app.settings2.ResourceHelper;
import app.util.RadioControl;
import com.zendeno.nfctasks.R;

public class TaskToggleBluetooth extends BaseAction {

    private final ResourceHelper resources = com.zendeno.libs.core.AppCore.getInstance().getManager();

    public TaskToggleBluetooth() {
        super(ActionType.TASK);
    }

    @Override
    public void start() {
        super.start();
        this.setMessage(resources.getString(R.string.task_bluetooth_ignored));
        this.dispatchResult(this);
    }

    @Override
    public void stop() {
        super.stop();
        String res = "";
        String label = this.getLabel();

        if ("1".equals(label)) {
            // On
            RadioControl.setBluetoothEnabled(true);
            // Each branch sets its own message. Only a recognized label produces a non-empty
            // result.
            res = resources.getString(R.string.task_bluetooth_on);

        } else if ("0".equals(label)) {
            // Off
            RadioControl.setBluetoothEnabled(false);
            res = resources.getString(R.string.task_bluetooth_off);

        } else if (label.equals("2")) {
            // Toggle
            RadioControl.setBluetoothEnabled(!RadioControl.isBluetoothEnabled());
            // The toggle reads the current enabled state and writes its inverse.
            res = resources.getString(R.string.task_bluetooth_toggle);
        }

        this.setMessage(res);

        this.dispatchResult(this);
    }
}
