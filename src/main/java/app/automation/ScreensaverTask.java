/*
 * Starts the system screensaver. start only reports a skipped result, while stop launches it
 * through ScreenSettings and reports the success message.
 */
package app.automation;

import app.base.ActionType;
import app.base.BaseAction;
import app.settings2.ResourceHelper;
import app.util.ScreenSettings;

import com.zendeno.libs.core.AppCore;
import com.zendeno.nfctasks.R;

public class ScreensaverTask extends BaseAction {

    private final ResourceHelper strings = AppCore.getInstance().getManager();

    public ScreensaverTask() {
        super(ActionType.TASK);
    }

    @Override
    public void start() {
        super.start();
        setMessage(strings.getString(R.string.task_screensaver_ignored));
        dispatchResult(this);
    }

    @Override
    public void stop() {
        super.stop();
        // No result is checked, so the success message always follows the launch call.
        ScreenSettings.launchScreensaver();
        setMessage(strings.getString(R.string.task_screensaver));
        dispatchResult(this);
    }
}
