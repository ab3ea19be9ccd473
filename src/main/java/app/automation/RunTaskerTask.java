/*
 * Runs an external task named by the label through AppLauncher.runTaskerIntent when stopped, then
 * turns the returned TaskerIntent.Status into a result message. Start only reports the ignored
 * message.
 */
package app.automation;

import com.zendeno.libs.commons.AppLauncher;
import com.zendeno.libs.commons.TaskerIntent;
import com.zendeno.libs.core.AppCore;
import com.zendeno.nfctasks.R;

import app.base.ActionType;
import app.base.BaseAction;
import app.settings2.ResourceHelper;

public class RunTaskerTask extends BaseAction {

    private final ResourceHelper strings = AppCore.getInstance().getManager();

    public RunTaskerTask() {
        super(ActionType.TASK);
    }

    @Override
    public void start() {
        super.start();
        setMessage(strings.getString(R.string.task_run_tasker_task_ignored));
        dispatchResult(this);
    }

    @Override
    public void stop() {
        super.stop();
        // The label is passed as it is, without placeholder resolution.
        TaskerIntent.Status status = AppLauncher.runTaskerIntent(getLabel());
        String strResult = "";
        // Each known failure status maps to its own message string. NoReceiver and any unlisted
        // status both fall back to the err0 message, so a message string is chosen for every
        // status.
        if (status.equals(TaskerIntent.Status.OK)) {
            strResult = strings.getString(R.string.task_run_tasker_task);
        } else if (status.equals(TaskerIntent.Status.NotInstalled)) {
            strResult = strings.getString(R.string.task_run_tasker_err1);
        } else if (status.equals(TaskerIntent.Status.NoPermission)) {
            strResult = strings.getString(R.string.task_run_tasker_err2);
        } else if (status.equals(TaskerIntent.Status.NotEnabled)) {
            strResult = strings.getString(R.string.task_run_tasker_err3);
        } else if (status.equals(TaskerIntent.Status.AccessBlocked)) {
            strResult = strings.getString(R.string.task_run_tasker_err4);
        } else if (status.equals(TaskerIntent.Status.NoReceiver)) {
            strResult = strings.getString(R.string.task_run_tasker_err0);
        } else {
            strResult = strings.getString(R.string.task_run_tasker_err0);
        }
        setMessage(strResult);
        dispatchResult(this);
    }
}
