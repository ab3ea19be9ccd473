/*
 * Task with two entry points. start() only sets the ignored message, and stop() makes the panel
 * call and then sets the done message. Both dispatch on the calling thread.
 */
package app.automation;

import app.base.ActionType;
import app.base.BaseAction;
import app.settings2.ResourceHelper;
import app.util.SettingsUtils;
import com.zendeno.libs.core.AppCore;
import com.zendeno.nfctasks.R;

/**
 * Task that opens the Internet connectivity settings panel (code 1). start() only reports that
 * it was skipped.
 */
public class ConnectivityPanelTask extends BaseAction {
    private final ResourceHelper resources;

    public ConnectivityPanelTask() {
        super(ActionType.TASK);

        // Fetched once at construction and used for both messages.
        resources  = AppCore.getInstance().getManager();
    }

    @Override
    public void start() {
        super.start();

        setMessage(resources.getString(R.string.task_panel_connectivity_ignored));

        dispatchResult(this);
    }

    @Override
    public void stop() {
        super.stop();

        // The done message follows without checking any outcome of this call.
        SettingsUtils.showSettingsPanel(1);

        setMessage(resources.getString(R.string.task_panel_connectivity));

        dispatchResult(this);
    }
}
