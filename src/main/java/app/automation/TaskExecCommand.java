/*
 * Runs a command only when the action stops: start just reports an ignored message, while stop
 * turns the label into a command, executes it with a -c argument, then reports.
 */
package app.automation;

import app.base.ActionType;
import app.base.BaseAction;
import app.settings2.ResourceHelper;
import app.util.SettingsUtils;
import com.zendeno.nfctasks.R;

public class TaskExecCommand extends BaseAction {

    private final ResourceHelper resources = com.zendeno.libs.core.AppCore.getInstance().getManager();

    public TaskExecCommand() {
        super(ActionType.TASK);
    }

    @Override
    public void start() {
        super.start();
        this.setMessage(resources.getString(R.string.task_exe_cmd_ignored));
        this.dispatchResult(this);
    }

    @Override
    public void stop() {
        super.stop();

        // The label holds the command text, and resolvePlaceholders fills in its placeholders
        // before it runs.
        String cmd = SettingsUtils.resolveQuoted(this.getLabel(), this::resolvePlaceholders);

        SettingsUtils.executeCommand("-c", cmd);
        this.setMessage(resources.getString(R.string.task_exe_cmd));

        this.dispatchResult(this);
    }
}
