/*
 * Requests Bluetooth discoverability for the label's number of seconds when stop runs. start only
 * reports that the task was ignored.
 */
package app.automation;

import app.base.ActionType;
import app.base.BaseAction;
import app.settings2.ResourceHelper;
import app.util.RadioControl;
import com.zendeno.nfctasks.R;

public class TaskBluetoothDiscoverable extends BaseAction {
    
    private final ResourceHelper resources = com.zendeno.libs.core.AppCore.getInstance().getManager();

    public TaskBluetoothDiscoverable() {
        super(ActionType.TASK);
    }

    @Override
    public void start() {
        super.start();
        this.setMessage(resources.getString(R.string.task_bluetooth_discoverable_ignored));
        this.dispatchResult(this);
    }

    @Override
    public void stop() {
        super.stop();
        // The message stays empty unless the request was actually made. An empty message therefore
        // marks an invalid or failed duration.
        String res = "";
        try {
            int duration = Integer.parseInt(this.getLabel());
            // Only 1 to 3600 seconds are accepted. "0" or "4000" skip the request silently, while
            // a non-numeric label throws and is logged.
            if (duration > 0 && duration <= 3600) {
                RadioControl.requestBluetoothDiscoverable(duration);
                res = resources.getString(R.string.task_bluetooth_discoverable);
            }
        } catch (Exception e) {
            com.zendeno.libs.core.AppCore.printException(e);
        }
        this.setMessage(res);
        this.dispatchResult(this);
    }
}
