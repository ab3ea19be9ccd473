/*
 * Resolves the placeholders in the label, opens the result as a URL through AppLauncher and
 * reports the launch message; start only reports the ignored message.
 */
package app.automation;

import com.zendeno.libs.core.AppCore;
import com.zendeno.nfctasks.R;

import app.base.ActionType;
import app.base.BaseAction;
import app.settings2.ResourceHelper;
import com.zendeno.libs.commons.AppLauncher;

public class LaunchUrlTask extends BaseAction {

    private final ResourceHelper resources = AppCore.getInstance().getManager();

    public LaunchUrlTask() {
        super(ActionType.TASK);
    }

    @Override
    public void start() {
        super.start();
        setMessage(resources.getString(R.string.task_launch_url_ignored));
        dispatchResult(this);
    }

    @Override
    public void stop() {
        super.stop();
        AppLauncher.openUrl(resolvePlaceholders(getLabel()));
        // The launch message is reported whatever openUrl did.
        setMessage(resources.getString(R.string.task_launch_url));
        dispatchResult(this);
    }
}
