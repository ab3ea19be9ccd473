/*
 * Changes account auto-sync when stop runs, based on the label. "1" enables it, "0" disables it
 * and "2" toggles it. Any other label changes nothing and dispatches an empty message. start only
 * reports the ignored message.
 */
package app.automation;

import app.base.ActionType;
import app.base.BaseAction;
import app.settings2.ResourceHelper;
import app.util.SettingsUtils;
import com.zendeno.nfctasks.R;

public class TaskToggleSync extends BaseAction {

    private final ResourceHelper resources = com.zendeno.libs.core.AppCore.getInstance().getManager();

    public TaskToggleSync() {
        super(ActionType.TASK);
    }

    @Override
    public void start() {
        super.start();
        this.setMessage(this.resources.getString(R.string.task_sync_ignored));
        this.dispatchResult(this);
    }

    @Override
    public void stop() {
        super.stop();
        String res = "";
        String label = this.getLabel();

        if ("1".equals(label)) {
            // On
            SettingsUtils.setSyncEnabled(true);
            res = this.resources.getString(R.string.task_sync_on);

        } else if (label.equals("0")) {
            // Off
            SettingsUtils.setSyncEnabled(false);
            res = this.resources.getString(R.string.task_sync_off);

        } else if ("2".equals(label)) {
            // Toggle
            SettingsUtils.setSyncEnabled(!SettingsUtils.isAutoSyncEnabled());
            // The toggle reads the current auto-sync setting and writes its inverse.
            res = this.resources.getString(R.string.task_sync_toggle);
        }

        this.setMessage(res);

        this.dispatchResult(this);
    }
}
