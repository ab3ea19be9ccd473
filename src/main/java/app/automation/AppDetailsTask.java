/*
 * Opens the system details screen for the app whose package name is the label, but only if that
 * app is installed. Otherwise stop() shows an error toast and reports the ignored message. start()
 * only reports the ignored message.
 */
package app.automation;

import app.base.ActionType;
import app.base.BaseAction;
import app.settings2.ResourceHelper;
import app.util.AppInstallUtils;
import com.zendeno.libs.commons.AppLauncher;
import app.util.NotificationUtils;
import com.zendeno.libs.core.AppCore;
import com.zendeno.nfctasks.R;

public class AppDetailsTask extends BaseAction {
    private final ResourceHelper resources;

    public AppDetailsTask() {
        super(ActionType.TASK);

        resources  = AppCore.getInstance().getManager();
    }

    @Override
    public void start() {
        super.start();

        setMessage(resources.getString(R.string.task_show_app_details_ignored));

        dispatchResult(this);
    }

    @Override
    public void stop() {
        super.stop();

        String message = "";

        try {
            // The label is read once for the check and again for the launch, so both use the same
            // package name.
            if (AppInstallUtils.isAppInstalled(getLabel())) {
                AppLauncher.showAppDetails(getLabel());

                message = resources.getString(R.string.task_show_app_details);
            } else {
                NotificationUtils.showToast(resources.getString(R.string.task_show_app_details_error));

                message = resources.getString(R.string.task_show_app_details_ignored);
            }
        } catch (Exception e) {
            // Any exception leaves the message empty, and the empty message is still dispatched
            // below.
            AppCore.printException(e);
        }

        setMessage(message);

        dispatchResult(this);
    }
}
