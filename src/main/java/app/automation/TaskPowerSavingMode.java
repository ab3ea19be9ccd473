/*
 * Switches power-saving mode according to the label: "1" turns it on, "0" turns it off, and "2"
 * toggles the current state read from SettingsUtils. start() only reports that the change was
 * ignored. stop() applies the change, then dispatches with a matching message.
 */
package app.automation;

import com.zendeno.libs.core.AppCore;
import com.zendeno.nfctasks.R;

import app.base.ActionType;
import app.base.BaseAction;
import app.settings2.ResourceHelper;
import app.util.SettingsUtils;

public class TaskPowerSavingMode extends BaseAction {
    private final ResourceHelper resources = AppCore.getInstance().getManager();

    public TaskPowerSavingMode() {
        super(ActionType.TASK);
    }

    @Override
    public void start() {
        super.start();
        setMessage(resources.getString(R.string.task_power_saving_mode_ignored));
        dispatchResult(this);
    }

    @Override
    public void stop() {
        super.stop();

        // Any other label changes nothing and dispatches this empty message.
        String status = "";

        String mode = getLabel();

        if ("1".equals(mode)) {
            SettingsUtils.setPowerSavingMode(true);
            status = resources.getString(R.string.task_power_saving_mode_on);
        } else if ("0".equals(mode)) {
            SettingsUtils.setPowerSavingMode(false);
            status = resources.getString(R.string.task_power_saving_mode_off);
        } else if (mode.equals("2")) {
            // The toggle reads the current mode first, so repeated runs alternate between on and
            // off.
            SettingsUtils.setPowerSavingMode(!SettingsUtils.isPowerSavingMode());
            status = resources.getString(R.string.task_power_saving_mode_toggle);
        }

        setMessage(status);
        dispatchResult(this);
    }

}
