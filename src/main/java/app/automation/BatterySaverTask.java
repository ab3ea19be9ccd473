/*
 * Maps the label to a battery saver change and a localized status message. start only reports the
 * ignored message; stop writes the new state through setBatterySaver and dispatches the status.
 */
package app.automation;

import com.zendeno.libs.core.AppCore;
import com.zendeno.nfctasks.R;

import app.base.ActionType;
import app.base.BaseAction;
import app.settings2.ResourceHelper;
import app.util.SettingsUtils;

/**
 * Task that turns the battery saver on, off or toggles it, through the global "low_power"
 * setting (the system refuses the write unless the app may write secure settings).
 */
public class BatterySaverTask extends BaseAction {
    private final ResourceHelper resources = AppCore.getInstance().getManager();

    public BatterySaverTask() {
        super(ActionType.TASK);
    }

    /**
     * Writes 1 or 0 under the "low_power" key. The explicit modes and the toggle all go through
     * here, so this is the only place in this class where the setting is written.
     */
    private static void setBatterySaver(boolean on) {
        // Table 2 = Settings.Global
        SettingsUtils.setValue(2, "low_power", on ? 1 : 0);
    }

    @Override
    public void start() {
        super.start();
        setMessage(resources.getString(R.string.task_battery_saver_ignored));
        dispatchResult(this);
    }

    @Override
    public void stop() {
        super.stop();

        String status = "";

        // "1" turns the battery saver on, "0" off and "2" toggles it. Any other value changes
        // nothing and sends an empty message.
        String mode = getLabel();

        if ("1".equals(mode)) {
            setBatterySaver(true);
            status = resources.getString(R.string.task_battery_saver_on);
        } else if ("0".equals(mode)) {
            setBatterySaver(false);
            status = resources.getString(R.string.task_battery_saver_off);
        } else if ("2".equals(mode)) {
            // The toggle reads the current saver state and writes its inverse, so with the saver
            // off, mode "2" writes 1.
            setBatterySaver(!SettingsUtils.isBatterySaverOn());
            status = resources.getString(R.string.task_battery_saver_toggle);
        }

        setMessage(status);
        dispatchResult(this);
    }

}
