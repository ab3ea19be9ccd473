/*
 * Dismisses alarms through AlarmUtils when stop() runs and reports a success message; start() only
 * reports the task as ignored.
 */
package app.automation;

import app.base.ActionType;
import app.base.BaseAction;
import app.settings2.ResourceHelper;
import app.util.AlarmUtils;
import com.zendeno.libs.core.AppCore;
import com.zendeno.nfctasks.R;

public class DismissAlarmsTask extends BaseAction {

    // Variables
    private final ResourceHelper resources;

    /**
     * Constructor
     */
    public DismissAlarmsTask() {
        super(ActionType.TASK);

        // Init variables
        this.resources = AppCore.getInstance().getManager();
    }

    @Override
    public void start() {
        super.start();
        setMessage(resources.getString(R.string.task_dismiss_alarms_ignored));
        dispatchResult(this);
    }

    @Override
    public void stop() {
        super.stop();

        // Dismiss alarms
        AlarmUtils.dismissAlarms();
        // The success message is set unconditionally, since dismissAlarms() returns nothing to
        // check.
        setMessage(resources.getString(R.string.task_dismiss_alarms));

        // Return
        dispatchResult(DismissAlarmsTask.this);
    }
}
