/*
 * Sets the interruption filter through SettingsUtils from the label and reports the chosen mode.
 * start() only reports the ignored message.
 */
package app.automation;

import app.base.ActionType;
import app.base.BaseAction;
import app.settings2.ResourceHelper;
import app.util.SettingsUtils;
import com.zendeno.libs.core.AppCore;
import com.zendeno.nfctasks.R;

public class ZenModeTask extends BaseAction {
    private final ResourceHelper resources;

    public ZenModeTask() {
        super(ActionType.TASK);

        resources  = AppCore.getInstance().getManager();
    }

    @Override
    public void start() {
        super.start();

        setMessage(resources.getString(R.string.task_zen_mode_ignored));

        dispatchResult(this);
    }

    @Override
    public void stop() {
        super.stop();

        String message = "";

        final String data = getLabel();

        // "0" passes 1 with the all message, "1" passes 2 with the priority message, and "2"
        // passes 3 with the none message. Any other label changes nothing and dispatches an empty
        // message.
        switch (data) {
            case "0":
                SettingsUtils.setInterruptionFilter(1);

                message = resources.getString(R.string.task_zen_mode_all);
                break;
            case "1":
                SettingsUtils.setInterruptionFilter(2);

                message = resources.getString(R.string.task_zen_mode_priority);
                break;
            case "2":
                SettingsUtils.setInterruptionFilter(3);

                message = resources.getString(R.string.task_zen_mode_none);
                break;
        }

        setMessage(message);

        dispatchResult(this);
    }
}
