/*
 * Opens a system settings panel through SettingsUtils when stopped; start() only reports the
 * ignored message.
 */
package app.automation;

import com.zendeno.libs.core.AppCore;
import com.zendeno.nfctasks.R;

import app.base.ActionType;
import app.base.BaseAction;
import app.settings2.ResourceHelper;
import app.util.SettingsUtils;

public class WifiTask extends BaseAction {

    private final ResourceHelper resources;

    public WifiTask() {
        super(ActionType.TASK);
        resources = AppCore.getInstance().getManager();
    }

    @Override
    public void start() {
        super.start();

        setMessage(resources.getString(R.string.task_panel_wifi_ignored));
        dispatchResult(this);
    }

    @Override
    public void stop() {
        super.stop();

        // Open WiFi settings panel
        SettingsUtils.showSettingsPanel(4);

        // The message is set unconditionally, because nothing is returned from showSettingsPanel
        // to check.
        setMessage(resources.getString(R.string.task_panel_wifi));
        dispatchResult(this);
    }
}
