/*
 * Applies the time zone named in the label through SettingsUtils.setTimeZone when stopped and
 * reports it; start only reports the ignored message.
 */
package app.automation;

import com.zendeno.libs.core.AppCore;
import com.zendeno.nfctasks.R;

import app.base.ActionType;
import app.base.BaseAction;
import app.settings2.ResourceHelper;
import app.util.NotificationUtils;
import app.util.SettingsUtils;

public class TimezoneTask extends BaseAction {

    private final ResourceHelper strings = AppCore.getInstance().getManager();

    public TimezoneTask() {
        super(ActionType.TASK);
    }

    @Override
    public void start() {
        super.start();
        setMessage(strings.getString(R.string.task_timezone_ignored));
        dispatchResult(this);
    }

    @Override
    public void stop() {
        super.stop();
        boolean result = SettingsUtils.setTimeZone(getLabel());
        String strResult = "";
        // On success the message names the applied zone; for example, a label "Europe/Paris" gives
        // the timezone text followed by " Europe/Paris".
        if (result) {
            strResult = strings.getString(R.string.task_timezone)
                    + " " + getLabel();
        } else {
            // On failure a generic error toast is shown and the ignored message is reported
            // instead of an empty one.
            NotificationUtils.showToast(strings.getString(R.string.error));
            strResult = strings.getString(R.string.task_timezone_ignored);
        }
        setMessage(strResult);
        dispatchResult(this);
    }
}
