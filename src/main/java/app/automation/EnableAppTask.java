/*
 * Enables the app identified by the label when stopped; start() only reports the ignored message.
 */
package app.automation;

import com.zendeno.libs.core.AppCore;
import com.zendeno.nfctasks.R;

import app.base.ActionType;
import app.base.BaseAction;
import app.settings2.ResourceHelper;
import app.util.AppInstallUtils;

public class EnableAppTask extends BaseAction {

    private final ResourceHelper resources;

    public EnableAppTask() {
        super(ActionType.TASK);
        resources = AppCore.getInstance().getManager();
    }

    @Override
    public void start() {
        super.start();

        setMessage(resources.getString(R.string.task_enable_app_ignored));
        dispatchResult(this);
    }

    @Override
    public void stop() {
        super.stop();

        // Any failure from enableApp is only logged. The success message is still set and
        // dispatched afterwards, so the message does not show whether enabling worked.
        try {
            // Enable app
            AppInstallUtils.enableApp(getLabel());
        } catch (Exception ex) {
            AppCore.printException(ex);
        }

        setMessage(resources.getString(R.string.task_enable_app));
        dispatchResult(this);
    }
}
