/*
 * Passes the label to AppLauncher as a number to dial, then reports the dial message; start only
 * reports the ignored message.
 */
package app.automation;

import com.zendeno.libs.core.AppCore;
import com.zendeno.nfctasks.R;

import app.base.ActionType;
import app.base.BaseAction;
import app.settings2.ResourceHelper;
import com.zendeno.libs.commons.AppLauncher;

public class DialTask extends BaseAction {

    private final ResourceHelper resources = AppCore.getInstance().getManager();

    public DialTask() {
        super(ActionType.TASK);
    }

    @Override
    public void start() {
        super.start();
        setMessage(resources.getString(R.string.task_dial_ignored));
        dispatchResult(this);
    }

    @Override
    public void stop() {
        super.stop();
        // The label is used as typed; its placeholders are not resolved.
        AppLauncher.dialNumber(getLabel());
        setMessage(resources.getString(R.string.task_dial));
        dispatchResult(this);
    }
}
