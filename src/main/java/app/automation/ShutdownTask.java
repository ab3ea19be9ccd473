/*
 * Shuts the device down through SettingsUtils when stopped; start() only reports the ignored
 * message.
 */
package app.automation;

import com.zendeno.libs.core.AppCore;
import com.zendeno.nfctasks.R;

import app.base.ActionType;
import app.base.BaseAction;
import app.settings2.ResourceHelper;
import app.util.SettingsUtils;

public class ShutdownTask extends BaseAction {

    private final ResourceHelper resources;

    public ShutdownTask() {
        super(ActionType.TASK);
        resources = AppCore.getInstance().getManager();
    }

    @Override
    public void start() {
        super.start();

        setMessage(resources.getString(R.string.task_shutdown_device_ignored));
        dispatchResult(this);
    }

    @Override
    public void stop() {
        super.stop();

        // A failure from shutdownDevice is only logged. The shutdown message is dispatched anyway,
        // so it does not show that the device actually shut down.
        try {
            // Shutdown device
            SettingsUtils.shutdownDevice();
        } catch (Exception ex) {
            AppCore.printException(ex);
        }

        setMessage(resources.getString(R.string.task_shutdown_device));
        dispatchResult(this);
    }
}
