/*
 * Disables the installed app whose package name is the action's label. start only reports a
 * skipped result, and stop does the work.
 */
package app.automation;

import app.base.ActionType;
import app.base.BaseAction;
import app.settings2.ResourceHelper;
import app.util.AppInstallUtils;

import com.zendeno.libs.core.AppCore;
import com.zendeno.nfctasks.R;

public class DisableAppTask extends BaseAction {

    private final ResourceHelper strings = AppCore.getInstance().getManager();

    public DisableAppTask() {
        super(ActionType.TASK);
    }

    @Override
    public void start() {
        super.start();
        setMessage(strings.getString(R.string.task_disable_app_ignored));
        dispatchResult(this);
    }

    @Override
    public void stop() {
        super.stop();
        // Any failure from disableApp is logged and swallowed, so the success message below is
        // still reported.
        try {
            AppInstallUtils.disableApp(getLabel());
        } catch (Exception ex) {
            AppCore.printException(ex);
        }
        setMessage(strings.getString(R.string.task_disable_app));
        dispatchResult(this);
    }
}
