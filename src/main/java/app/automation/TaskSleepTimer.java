/*
 * Holds back its result for the label's number of seconds when stop runs. The caller therefore
 * sees the task finish only after the wait. start reports the ignored message at once.
 */
package app.automation;

import android.os.Handler;

import app.base.ActionType;
import app.base.BaseAction;
import app.settings2.ResourceHelper;
import app.util.NotificationUtils;
import com.zendeno.nfctasks.R;

public class TaskSleepTimer extends BaseAction {

    private final ResourceHelper resources = com.zendeno.libs.core.AppCore.getInstance().getManager();

    public TaskSleepTimer() {
        super(ActionType.TASK);
    }

    /**
     * Callback posted by stop; it dispatches the result when the delay has elapsed.
     */
    private void finishTask() {
        this.dispatchResult(this);
    }

    @Override
    public void start() {
        super.start();
        this.setMessage(resources.getString(R.string.task_sleep_timer_ignored));
        this.dispatchResult(this);
    }

    @Override
    public void stop() {
        super.stop();

        String res = "";

        try {
            int duration = Integer.parseInt(this.getLabel());
            // Only 1 to 300 seconds are accepted. "30" shows a toast ending in "30s" and posts
            // finishTask 30000 ms later. The largest delay, 300000 ms, fits easily in an int.
            if (duration > 0 && duration <= 300) {
                NotificationUtils.showToast(resources.getString(R.string.task_sleep_timer) + " : " + this.getLabel() + "s");
                res = resources.getString(R.string.task_sleep_timer);
                this.setMessage(res);
                // ASYNC
                Handler handler = new Handler();
                // new Handler() binds to the calling thread's Looper, so stop must run on a thread
                // that has one.
                handler.postDelayed(this::finishTask, duration * 1000);
            }

        } catch (Exception e) {
            com.zendeno.libs.core.AppCore.printException(e);
        }

        this.setMessage(res);
        // A valid duration reports when the wait is over; anything else reports at once.
        if (res.isEmpty()) {
            // A non-empty message means the delayed callback will dispatch. Dispatching here as
            // well would report the task twice.
            this.dispatchResult(this);
        }
    }
}
