/*
 * Launches the app named by the label one second after stop(), and dispatches the result only
 * after that launch call. start() only reports that launching was ignored.
 */
package app.automation;

import android.os.Handler;

import com.zendeno.libs.core.AppCore;
import com.zendeno.nfctasks.R;

import app.base.ActionType;
import app.base.BaseAction;
import app.settings2.ResourceHelper;
import com.zendeno.libs.commons.AppLauncher;

public class TaskLaunchApp extends BaseAction {
    private final ResourceHelper resources = AppCore.getInstance().getManager();

    public TaskLaunchApp() {
        super(ActionType.TASK);
    }

    private void launchApp() {
        AppLauncher.launchApp(getLabel());
        dispatchResult(this);
    }

    @Override
    public void start() {
        super.start();
        setMessage(resources.getString(R.string.task_launch_app_ignored));
        dispatchResult(this);
    }

    @Override
    public void stop() {
        super.stop();
        setMessage(resources.getString(R.string.task_launch_app));

        // new Handler() binds to the calling thread's Looper, so stop() must run on a Looper
        // thread. The launch message set above is what the delayed dispatch reports.
        new Handler().postDelayed(this::launchApp, 1000);
    }
}
