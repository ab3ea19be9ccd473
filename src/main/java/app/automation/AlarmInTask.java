/*
 * Schedules an alarm from a label of the form "H:M" or "H:M;text" and reports a display message.
 * stop() parses the hour and minute, zero-pads each to two digits for the message, resolves
 * placeholders in the optional text, and passes text, hour and minute to AlarmUtils.setAlarm.
 * start() only reports the ignored message.
 */
package app.automation;

import app.base.ActionType;
import app.base.BaseAction;
import app.settings2.ResourceHelper;
import app.util.AlarmUtils;
import com.zendeno.libs.core.AppCore;
import com.zendeno.nfctasks.R;

public class AlarmInTask extends BaseAction {
    /**
     * Resource lookup fetched once in the constructor and used for every message string in this
     * class.
     */
    private final ResourceHelper resources;

    public AlarmInTask() {
        super(ActionType.TASK);

        resources  = AppCore.getInstance().getManager();
    }

    @Override
    public void start() {
        super.start();

        setMessage(resources.getString(R.string.task_alarm_in_ignored));

        dispatchResult(this);
    }

    @Override
    public void stop() {
        super.stop();

        String message = "";

        String data = getLabel();

        // A label without a colon sets no alarm and dispatches an empty message.
        if (data.contains(":")) {
            String msg = "";
            String[] dataParts;
            String label;
            int y = 0;
            int z = 0;

            // Everything after the first semicolon becomes the alarm text; without a semicolon the
            // text stays empty. Example: "7:5;Wake up" gives hour 7, minute 5 and text "Wake up".
            if (data.contains(";")) {
                int x = data.indexOf(";") + 1;

                msg = data.substring(x);

                dataParts = data.substring(0, data.indexOf(";")).split(":");

                if ((dataParts[0] == null) || (dataParts[1] == null)) {
                    label = "";
                } else {
                    y = Integer.parseInt(dataParts[0]);
                    z = Integer.parseInt(dataParts[1]);

                    String hr;
                    String m;

                    hr = dataParts[0];

                    // Padding changes only the displayed label, not y and z: "7:5" is shown as
                    // "07:05" while setAlarm still receives 7 and 5.
                    if (hr.length() == 1) {
                        hr = "0" + hr;
                    }

                    if (dataParts[1].length() == 1) {
                        m = "0" + dataParts[1];
                        label = hr + ":" + m;
                    } else {
                        label = hr + ":" + dataParts[1];
                    }
                }
            } else {
                dataParts = data.split(":");

                if ((dataParts[0] == null) || (dataParts[1] == null)) {
                    label = "";
                } else {
                    y = Integer.parseInt(dataParts[0]);
                    z = Integer.parseInt(dataParts[1]);

                    String hr;
                    String m;

                    hr = dataParts[0];

                    if (hr.length() == 1) {
                        hr = "0" + hr;
                    }

                    if (dataParts[1].length() == 1) {
                        m = "0" + dataParts[1];
                        label = hr + ":" + m;
                    } else {
                        label = hr + ":" + dataParts[1];
                    }
                }
            }

            // Placeholders in the text are resolved at the moment the alarm is set, not when the
            // label is stored.
            AlarmUtils.setAlarm(resolvePlaceholders(msg), y, z);

            message = resources.getString(R.string.task_alarm_in) + " " + label;
        }

        setMessage(message);

        dispatchResult(this);
    }
}
