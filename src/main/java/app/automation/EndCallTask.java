/*
 * Ends the current phone call through PhoneInfo when stopped; start() only dispatches the ignored
 * message.
 */
package app.automation;

import com.zendeno.libs.core.AppCore;
import com.zendeno.nfctasks.R;

import app.base.ActionType;
import app.base.BaseAction;
import app.settings2.ResourceHelper;
import app.util.PhoneInfo;

public class EndCallTask extends BaseAction {

    private final ResourceHelper resources;

    public EndCallTask() {
        super(ActionType.TASK);
        resources = AppCore.getInstance().getManager();
    }

    @Override
    public void start() {
        super.start();

        setMessage(resources.getString(R.string.task_end_call_ignored));
        dispatchResult(this);
    }

    @Override
    public void stop() {
        super.stop();

        // End call
        PhoneInfo.endCall();

        // The success message is set whether or not a call was active, because nothing is returned
        // from endCall to check.
        setMessage(resources.getString(R.string.task_end_call));
        dispatchResult(this);
    }
}
