/*
 * Controls the flashlight when stop runs, based on the label. "1" turns it on, "0" turns it off
 * and "2" toggles it. Every branch saves the new state in AppSettings before applying it through
 * SettingsUtils. This matters because the toggle on API 23 and above reads that saved state rather
 * than the device. Any other label dispatches an empty message.
 */
package app.automation;

import android.os.Build;

import app.base.ActionType;
import app.base.BaseAction;
import app.settings2.AppSettings;
import app.settings2.ResourceHelper;
import app.util.SettingsUtils;
import com.zendeno.libs.core.AppCore;
import com.zendeno.nfctasks.R;

public class TaskToggleFlashlight extends BaseAction {

    private final ResourceHelper resources = AppCore.getInstance().getManager();

    public TaskToggleFlashlight() {
        super(ActionType.TASK);
    }

    @Override
    public void start() {
        super.start();
        this.setMessage(this.resources.getString(R.string.task_flash_light_ignored));
        this.dispatchResult(this);
    }

    @SuppressWarnings("deprecation")
    @Override
    public void stop() {
        super.stop();
        String res = "";
        boolean flashlightState;
        String label = this.getLabel();

        if ("1".equals(label)) {
            // On
            AppSettings.getInstance().setFlashlightState(true);
            // The saved state is written in every branch so that a later toggle on newer versions
            // starts from the right value.
            SettingsUtils.setFlashlight(true);
            res = this.resources.getString(R.string.task_flash_light_on);

        } else if ("0".equals(label)) {
            // Off
            AppSettings.getInstance().setFlashlightState(false);
            SettingsUtils.setFlashlight(false);
            res = this.resources.getString(R.string.task_flash_light_off);

        } else if ("2".equals(label)) {
            // Toggle
            if (Build.VERSION.SDK_INT>=23) {
                // From API 23 the current state comes from the saved setting. It stays accurate
                // only if every flashlight change also updates AppSettings. Older versions query
                // SettingsUtils directly.
                flashlightState = AppSettings.getInstance().isFlashlightState();
            } else {
                flashlightState = SettingsUtils.isFlashlightOn();
            }

            flashlightState = !flashlightState;

            // As in the on and off branches, the inverted state is saved and then applied. For
            // example, a saved false becomes true, and the next toggle returns it to false.
            AppSettings.getInstance().setFlashlightState(flashlightState);
            SettingsUtils.setFlashlight(flashlightState);
            res = this.resources.getString(R.string.task_flash_light_toggle);
        }

        this.setMessage(res);

        this.dispatchResult(this);
    }
}
