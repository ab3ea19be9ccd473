/*
 * When stopped, opens the settings panel selected by code 2 in SettingsUtils.showSettingsPanel and
 * reports the NFC panel message. start() only reports the ignored message.
 */
package app.automation;

import app.base.ActionType;
import app.base.BaseAction;
import app.settings2.ResourceHelper;
import app.util.SettingsUtils;
import com.zendeno.libs.core.AppCore;
import com.zendeno.nfctasks.R;

public class NfcPanelTask extends BaseAction {
    private final ResourceHelper resources;

    public NfcPanelTask() {
        super(ActionType.TASK);

        resources  = AppCore.getInstance().getManager();
    }

    @Override
    public void start() {
        super.start();

        setMessage(resources.getString(R.string.task_panel_nfc_ignored));

        dispatchResult(this);
    }

    @Override
    public void stop() {
        super.stop();

        // The label is ignored, and the message is set without checking the outcome of the panel
        // call.
        SettingsUtils.showSettingsPanel(2);

        setMessage(resources.getString(R.string.task_panel_nfc));

        dispatchResult(this);
    }
}
