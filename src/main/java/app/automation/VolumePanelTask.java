/*
 * When stopped, opens the settings panel selected by code 3 in SettingsUtils.showSettingsPanel and
 * reports the volume panel message. start() only reports the ignored message.
 */
package app.automation;

import app.base.ActionType;
import app.base.BaseAction;
import app.settings2.ResourceHelper;
import app.util.SettingsUtils;
import com.zendeno.libs.core.AppCore;
import com.zendeno.nfctasks.R;

public class VolumePanelTask extends BaseAction {
    private final ResourceHelper resources;

    public VolumePanelTask() {
        super(ActionType.TASK);

        resources  = AppCore.getInstance().getManager();
    }

    @Override
    public void start() {
        super.start();

        setMessage(resources.getString(R.string.task_panel_volume_ignored));

        dispatchResult(this);
    }

    @Override
    public void stop() {
        super.stop();

        // The label is ignored, and the message is set without checking the outcome of the panel
        // call.
        SettingsUtils.showSettingsPanel(3);

        setMessage(resources.getString(R.string.task_panel_volume));

        dispatchResult(this);
    }
}
