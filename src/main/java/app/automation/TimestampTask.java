/*
 * Records a calendar event stamped with the current time when stopped. The event is titled with
 * the label after placeholder resolution, and its description holds the current tag ID when one is
 * set. Start only reports the ignored message.
 */
package app.automation;

import app.base.ActionType;
import app.base.BaseAction;
import app.base.CounterStore;
import app.settings2.ResourceHelper;
import app.util.AlarmUtils;

import com.zendeno.libs.core.AppCore;
import com.zendeno.nfctasks.R;

import java.util.Calendar;

public class TimestampTask extends BaseAction {

    private final ResourceHelper strings = AppCore.getInstance().getManager();

    public TimestampTask() {
        super(ActionType.TASK);
    }

    @Override
    public void start() {
        super.start();
        setMessage(strings.getString(R.string.task_timestamping_ignored));
        dispatchResult(this);
    }

    @Override
    public void stop() {
        super.stop();
        String str = getLabel();
        str = resolvePlaceholders(str);
        String desc;
        String tagID = CounterStore.getInstance().getTag();
        // A null or empty tag ID leaves the description empty rather than writing the prefix with
        // nothing after it.
        if (tagID != null && !tagID.isEmpty()) {
            desc = "Tag ID : " + tagID;
        } else {
            desc = "";
        }
        // Becomes true only if insertEvent returns without throwing; any exception is logged and
        // the message is left empty.
        boolean success = false;
        Calendar cal = Calendar.getInstance();
        try {
            AlarmUtils.insertEvent(cal, cal, str, null, desc, null, false,
                    2, 0);
            success = true;
        } catch (Exception e) {
            AppCore.printException(e);
        }
        if (success) {
            setMessage(strings.getString(R.string.task_timestamping));
        } else {
            setMessage("");
        }
        dispatchResult(this);
    }
}
