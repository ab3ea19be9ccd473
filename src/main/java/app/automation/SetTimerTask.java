/*
 * Starts a countdown timer of the label's length through AlarmUtils. start() only records the
 * ignored message and dispatches. stop() parses the value, applies it when it passes the check,
 * and sets the success message or an empty one before dispatching.
 */
package app.automation;

import com.zendeno.libs.core.AppCore;
import com.zendeno.nfctasks.R;

import app.base.ActionType;
import app.base.BaseAction;
import app.settings2.ResourceHelper;
import app.util.AlarmUtils;

public class SetTimerTask extends BaseAction {

    private final ResourceHelper strings = AppCore.getInstance().getManager();

    public SetTimerTask() {
        super(ActionType.TASK);
    }

    @Override
    public void start() {
        super.start();
        setMessage(strings.getString(R.string.task_timer_set_ignored));
        dispatchResult(this);
    }

    @Override
    public void stop() {
        super.stop();
        // An unparsable label leaves 0, which the check below rejects just like an explicit zero.
        int value = 0;
        String strResult = "";
        try {
            value = Integer.parseInt(getLabel());
        } catch(Exception ignore){}
        // Values up to 86400 pass. Rejected values set no timer and leave the message empty.
        if(value != 0 && value <= 86400) {
            // Example: "90" is passed on as 90, while "86401" sets nothing.
            AlarmUtils.setTimer(value);
            strResult = strings.getString(R.string.task_timer_set);
        }
        setMessage(strResult);
        dispatchResult(this);
    }
}
