/*
 * Sends the user to the home screen. start only reports a skipped result, while stop calls the
 * launcher helper and then reports the success message.
 */
package app.automation;

import app.base.ActionType;
import app.base.BaseAction;
import app.settings2.ResourceHelper;
import com.zendeno.libs.commons.AppLauncher;

import com.zendeno.libs.core.AppCore;
import com.zendeno.nfctasks.R;

public class GoHomeTask extends BaseAction {

    private final ResourceHelper strings = AppCore.getInstance().getManager();

    public GoHomeTask() {
        super(ActionType.TASK);
    }

    @Override
    public void start() {
        super.start();
        setMessage(strings.getString(R.string.task_go_home_ignored));
        dispatchResult(this);
    }

    @Override
    public void stop() {
        super.stop();
        // No return value is checked here, so the success message follows regardless of the
        // launcher's outcome.
        AppLauncher.goHome();
        setMessage(strings.getString(R.string.task_go_home));
        dispatchResult(this);
    }
}
