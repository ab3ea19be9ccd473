/*
 * Task action that disables the shared CounterStore and reports an exit message when stopped. When
 * started, it only reports that the exit was ignored. Both paths dispatch the action itself as the
 * result.
 */
package app.automation;

import com.zendeno.libs.core.AppCore;
import com.zendeno.nfctasks.R;

import app.base.ActionType;
import app.base.BaseAction;
import app.base.CounterStore;
import app.settings2.ResourceHelper;

public class TaskExit extends BaseAction {
    private final ResourceHelper resources = AppCore.getInstance().getManager();

    public TaskExit() {
        super(ActionType.TASK);
    }

    @Override
    public void start() {
        super.start();
        setMessage(resources.getString(R.string.task_exit_ignored));
        dispatchResult(this);
    }

    @Override
    public void stop() {
        super.stop();
        // The store is disabled before the message is set, so the exit is reported only after it
        // has happened.
        CounterStore.getInstance().setEnabled(false);
        setMessage(resources.getString(R.string.task_exit));
        dispatchResult(this);
    }
}
