/*
 * Requests uninstalling the app named by the label when stop() runs. When uninstallApp returns
 * false it shows an error toast and reports the task as ignored; start() only reports the task as
 * ignored.
 */
package app.automation;

import app.base.ActionType;
import app.base.BaseAction;
import app.settings2.ResourceHelper;
import app.util.AppInstallUtils;
import app.util.NotificationUtils;
import com.zendeno.libs.core.AppCore;
import com.zendeno.nfctasks.R;

public class UninstallAppTask extends BaseAction {

    // Variables
    private final ResourceHelper resources;

    /**
     * Constructor
     */
    public UninstallAppTask() {
        super(ActionType.TASK);

        // Init variables
        this.resources = AppCore.getInstance().getManager();
    }

    @Override
    public void start() {
        super.start();
        setMessage(resources.getString(R.string.task_uninstall_app_ignored));
        dispatchResult(this);
    }

    @Override
    public void stop() {
        super.stop();

        String message = "";

        // The label goes to uninstallApp unchanged, with no placeholder resolution.
        if (AppInstallUtils.uninstallApp(getLabel())) {
            message = resources.getString(R.string.task_uninstall_app);
        } else {
            NotificationUtils.showToast(resources.getString(R.string.task_uninstall_app_error));
            message = resources.getString(R.string.task_uninstall_app_ignored);
        }

        // The message is always set before dispatch, so a failure and start() report the same
        // ignored text.
        setMessage(message);
        dispatchResult(this);
    }
}
