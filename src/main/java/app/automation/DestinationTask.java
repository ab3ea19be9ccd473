/*
 * Opens navigation to the destination written in the label when stopped, after resolving
 * placeholders in it; start only reports the ignored message.
 */
package app.automation;

import com.zendeno.libs.core.AppCore;
import com.zendeno.nfctasks.R;

import app.base.ActionType;
import app.base.BaseAction;
import app.settings2.ResourceHelper;
import app.util.SystemActions;

public class DestinationTask extends BaseAction {

    private final ResourceHelper strings = AppCore.getInstance().getManager();

    public DestinationTask() {
        super(ActionType.TASK);
    }

    @Override
    public void start() {
        super.start();
        setMessage(strings.getString(R.string.task_destination_ignored));
        dispatchResult(this);
    }

    @Override
    public void stop() {
        super.stop();
        String str = getLabel();
        // Placeholders are resolved before the call, so the destination gets the expanded text
        // rather than the raw label.
        SystemActions.openDestination(resolvePlaceholders(str));
        setMessage(strings.getString(R.string.task_destination));
        dispatchResult(this);
    }
}
