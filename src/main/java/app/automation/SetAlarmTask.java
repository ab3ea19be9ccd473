/*
 * Parses an hour, a minute and an optional message from the label and asks AlarmUtils to set the
 * alarm. start() only records the ignored message and dispatches. stop() does the parsing and the
 * call, sets the success message or shows an error toast, and dispatches in either case.
 */
package app.automation;

import app.base.ActionType;
import app.base.BaseAction;
import app.settings2.ResourceHelper;
import app.util.AlarmUtils;
import app.util.NotificationUtils;
import com.zendeno.libs.core.AppCore;
import com.zendeno.nfctasks.R;

/**
 * Task that sets an alarm in the clock app. The label is "H:M" or "H:M;message".
 */
public class SetAlarmTask extends BaseAction {
    private final ResourceHelper resources;

    public SetAlarmTask() {
        super(ActionType.TASK);

        resources  = AppCore.getInstance().getManager();
    }

    @Override
    public void start() {
        super.start();

        setMessage(resources.getString(R.string.task_alarm_set_ignored));

        dispatchResult(this);
    }

    @Override
    public void stop() {
        super.stop();

        String message = "";
        String data = getLabel();

        // A label without a colon sets no alarm and dispatches an empty message.
        if (data.contains(":")) {
            try {
                String msg = "";
                String time = data;
                // Everything after the first semicolon is the alarm message.
                if (data.contains(";")) {
                    msg = data.substring(data.indexOf(";") + 1);
                    time = data.substring(0, data.indexOf(";"));
                }
                // Example: "7:30;Wake up" gives time "7:30", hour 7, minute 30 and message "Wake
                // up". In "7;a:b" the colon is only in the message, so dataParts has one entry,
                // reading the minute throws and the catch shows the error.
                String[] dataParts = time.split(":");
                int hour = Integer.parseInt(dataParts[0]);
                int minute = Integer.parseInt(dataParts[1]);

                AlarmUtils.setAlarm(resolvePlaceholders(msg), hour, minute);

                message = resources.getString(R.string.task_alarm_set);
            } catch (Exception e) {
                // A missing or non-numeric hour or minute sets nothing.
                AppCore.printException(e);
                NotificationUtils.showToast(resources.getString(R.string.error));
            }
        }

        setMessage(message);

        dispatchResult(this);
    }
}
