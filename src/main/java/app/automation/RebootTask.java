/*
 * Asks SettingsUtils to reboot the device and reports the reboot message; start only reports the
 * ignored message.
 */
package app.automation;

import com.zendeno.libs.core.AppCore;
import com.zendeno.nfctasks.R;

import app.base.ActionType;
import app.base.BaseAction;
import app.settings2.ResourceHelper;
import app.util.SettingsUtils;

public class RebootTask extends BaseAction {

    private final ResourceHelper resources = AppCore.getInstance().getManager();

    public RebootTask() {
        super(ActionType.TASK);
    }

    @Override
    public void start() {
        super.start();
        setMessage(resources.getString(R.string.task_reboot_device_ignored));
        dispatchResult(this);
    }

    @Override
    public void stop() {
        super.stop();
        try {
            SettingsUtils.reboot();
        } catch (Exception e) {
            // A failed reboot is only logged, and the reboot message below is still reported.
            AppCore.printException(e);
        }
        setMessage(resources.getString(R.string.task_reboot_device));
        dispatchResult(this);
    }
}
