/*
 * Kills the app identified by the label when stopped; start() only reports the ignored message.
 */
package app.automation;

import com.zendeno.libs.core.AppCore;
import com.zendeno.nfctasks.R;

import app.base.ActionType;
import app.base.BaseAction;
import app.settings2.ResourceHelper;
import app.util.AppInstallUtils;

public class KillAppTask extends BaseAction {

    private final ResourceHelper resources;

    public KillAppTask() {
        super(ActionType.TASK);
        resources = AppCore.getInstance().getManager();
    }

    @Override
    public void start() {
        super.start();

        setMessage(resources.getString(R.string.task_kill_app_ignored));
        dispatchResult(this);
    }

    @Override
    public void stop() {
        super.stop();

        // A failure from killApp is only logged. The kill message is dispatched regardless, so it
        // does not confirm that the kill happened.
        try {
            // Kill package
            AppInstallUtils.killApp(getLabel());
        } catch (Exception ex) {
            AppCore.printException(ex);
        }

        setMessage(resources.getString(R.string.task_kill_app));
        dispatchResult(this);
    }
}
