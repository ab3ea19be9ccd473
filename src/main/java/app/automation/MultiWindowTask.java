/*
 * Turns the multi-window setting on, turns it off or toggles it according to the label when stop()
 * runs; start() only reports the task as ignored.
 */
package app.automation;

import app.base.ActionType;
import app.base.BaseAction;
import app.settings2.ResourceHelper;
import app.util.SettingsUtils;
import com.zendeno.libs.core.AppCore;
import com.zendeno.nfctasks.R;

public class MultiWindowTask extends BaseAction {

    // Variables
    private final ResourceHelper resources;

    /**
     * Constructor
     */
    public MultiWindowTask() {
        super(ActionType.TASK);

        // Init variables
        this.resources = AppCore.getInstance().getManager();
    }

    @Override
    public void start() {
        super.start();
        setMessage(resources.getString(R.string.task_multi_window_ignored));
        dispatchResult(this);
    }

    @Override
    public void stop() {
        super.stop();

        String label = this.getLabel();
        String message = "";

        // "1" turns it on, "0" turns it off and "2" flips the current value read from
        // isMultiWindow().
        if ("1".equals(label)) {
            SettingsUtils.setMultiWindow(true);
            message = resources.getString(R.string.task_multi_window_on);
        } else if ("0".equals(label)) {
            SettingsUtils.setMultiWindow(false);
            message = resources.getString(R.string.task_multi_window_off);
        } else if ("2".equals(label)) {
            SettingsUtils.setMultiWindow(!SettingsUtils.isMultiWindow());
            message = resources.getString(R.string.task_multi_window_toggle);
        }
        
        // Any other label, including null, changes nothing and leaves the message empty.
        setMessage(message);
        dispatchResult(this);
    }

}
