/*
 * Switches car mode on, off or to the opposite of its current state according to the label, then
 * reports which one was done; start only reports the ignored message.
 */
package app.automation;

import com.zendeno.libs.core.AppCore;
import com.zendeno.nfctasks.R;

import app.base.ActionType;
import app.base.BaseAction;
import app.settings2.ResourceHelper;
import app.util.SettingsUtils;

public class CarModeTask extends BaseAction {

    private final ResourceHelper resources = AppCore.getInstance().getManager();

    public CarModeTask() {
        super(ActionType.TASK);
    }

    @Override
    public void start() {
        super.start();
        setMessage(resources.getString(R.string.task_car_mode_ignored));
        dispatchResult(this);
    }

    @Override
    public void stop() {
        super.stop();
        String label;
        String action = getLabel();

        // Each comparison starts from the literal, so a null label matches none and ends with an
        // empty message and no change. Example: "2" while car mode is on turns it off and reports
        // the toggle text.
        if ("1".equals(action)) {
            SettingsUtils.setCarMode(true);
            label = resources.getString(R.string.task_car_mode_on);
        } else
            if ("0".equals(action)) {
                SettingsUtils.setCarMode(false);
                label = resources.getString(R.string.task_car_mode_off);
            } else
                if ("2".equals(action)) {
                    SettingsUtils.setCarMode(!SettingsUtils.isCarModeEnabled());
                    label = resources.getString(R.string.task_car_mode_toggle);
                } else {
                    label = "";
                }

        setMessage(label);
        dispatchResult(this);
    }
}
