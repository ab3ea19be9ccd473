/*
 * Stops the app identified by the label when stop runs. start only reports the ignored message.
 */
package app.automation;

import app.base.ActionType;
import app.base.BaseAction;
import app.settings2.ResourceHelper;
import app.util.AppInstallUtils;
import com.zendeno.nfctasks.R;

public class TaskKillApp extends BaseAction {
        
    private final ResourceHelper resources = com.zendeno.libs.core.AppCore.getInstance().getManager();

    public TaskKillApp() {
        super(ActionType.TASK);
    }

    @Override
    public void start() {
        super.start();
        this.setMessage(resources.getString(R.string.task_kill_app_ignored));
        this.dispatchResult(this);
    }

    @Override
    public void stop() {
        super.stop();
        // A failure is only logged. The success message is set regardless, so the dispatched
        // message does not show whether the app was actually stopped.
        try {
            AppInstallUtils.killApp(this.getLabel());
        } catch (Exception e) {
            com.zendeno.libs.core.AppCore.printException(e);
        }
        this.setMessage(resources.getString(R.string.task_kill_app));
        this.dispatchResult(this);
    }
}
