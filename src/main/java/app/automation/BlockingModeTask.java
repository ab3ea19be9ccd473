/*
 * Switches the blocking mode through SettingsUtils according to the label and reports which change
 * was made. start() only reports the ignored message.
 */
package app.automation;

import app.base.ActionType;
import app.base.BaseAction;
import app.settings2.ResourceHelper;
import app.util.SettingsUtils;
import com.zendeno.libs.core.AppCore;
import com.zendeno.nfctasks.R;

public class BlockingModeTask extends BaseAction {
    private final ResourceHelper resources;

    public BlockingModeTask() {
        super(ActionType.TASK);

        resources  = AppCore.getInstance().getManager();
    }

    @Override
    public void start() {
        super.start();

        setMessage(resources.getString(R.string.task_blocking_mode_ignored));

        dispatchResult(this);
    }

    @Override
    public void stop() {
        super.stop();

        String message = "";

        final String data = getLabel();

        // "1" turns the mode on, "0" turns it off, and "2" inverts the current state read from
        // isBlockingModeEnabled. Any other label, including an empty one, changes nothing and
        // dispatches an empty message.
        if ("1".equals(data)) {
            SettingsUtils.setBlockingMode(true);

            message = resources.getString(R.string.task_blocking_mode_on);
        } else if ("0".equals(data)) {
            SettingsUtils.setBlockingMode(false);

            message = resources.getString(R.string.task_blocking_mode_off);
        } else if ("2".equals(data)) {
            SettingsUtils.setBlockingMode(!SettingsUtils.isBlockingModeEnabled());

            message = resources.getString(R.string.task_blocking_mode_toggle);
        }

        setMessage(message);

        dispatchResult(this);
    }
}
