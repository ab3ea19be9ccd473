/*
 * Launches the calendar app when stopped and reports either a success or an error message,
 * depending on whether the launch succeeded. start() only reports the ignored message.
 */
package app.automation;

import app.base.ActionType;
import app.base.BaseAction;
import app.settings2.ResourceHelper;
import com.zendeno.libs.commons.AppLauncher;
import com.zendeno.libs.core.AppCore;
import com.zendeno.nfctasks.R;

public class CalendarTask extends BaseAction {
    private final ResourceHelper resources;

    public CalendarTask() {
        super(ActionType.TASK);

        resources  = AppCore.getInstance().getManager();
    }

    @Override
    public void start() {
        super.start();

        setMessage(resources.getString(R.string.task_splanner_ignored));

        dispatchResult(this);
    }

    @Override
    public void stop() {
        super.stop();

        // The label is not used here; the package name is fixed.
        boolean appStarted = AppLauncher.launchApp("com.android.calendar");

        setMessage(
            (appStarted) ?
                resources.getString(R.string.task_splanner) :
                resources.getString(R.string.task_splanner_error)
        );

        dispatchResult(this);
    }
}
