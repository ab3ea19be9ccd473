/*
 * Opens a calendar event when stop runs. The label has three bracketed groups:
 * "[title|attendee|description][begin|end][allDay]". The groups are cut out by the position of the
 * "][" separators. The dates are parsed with a fixed pattern, placeholders are resolved in the
 * text fields, and the event is handed to AlarmUtils.openEvent. Any malformed label leaves the
 * message empty. start only reports the ignored message.
 */
package app.automation;

import app.base.ActionType;
import app.base.BaseAction;
import app.settings2.ResourceHelper;
import app.util.AlarmUtils;
import com.zendeno.nfctasks.R;

import java.util.Calendar;

public class TaskOpenEvent extends BaseAction {

    private final ResourceHelper resources = com.zendeno.libs.core.AppCore.getInstance().getManager();

    public TaskOpenEvent() {
        super(ActionType.TASK);
    }

    @Override
    public void start() {
        super.start();
        this.setMessage(resources.getString(R.string.task_open_event_ignored));
        this.dispatchResult(this);
    }

    @Override
    public void stop() {
        super.stop();
        String res = "";
        String label = this.getLabel();

        // A label not wrapped in square brackets skips all parsing and dispatches an empty
        // message.
        if (label.startsWith("[") && label.endsWith("]")) {
            try {
                Calendar beginTime = Calendar.getInstance();
                Calendar endTime = Calendar.getInstance();

                // Searching from index 1 skips the opening bracket. For "[A][B][1]", firstPos is 2
                // and secondPos is 5, which gives part1 "A", part2 "B" and part3 "1".
                int firstPos = label.indexOf("][", 1);
                if (firstPos == -1) {
                    throw new Exception("Data are incorrect!");
                }

                // Starting after firstPos forces a second, distinct separator. A "][" typed inside
                // the title would shift all three groups.
                int secondPos = label.indexOf("][", firstPos + 1);
                if (secondPos == -1) {
                    throw new Exception("Data are incorrect!");
                }

                String part1 = label.substring(1, firstPos);
                String part2 = label.substring(firstPos + 2, secondPos);
                String part3 = label.substring(secondPos + 2, label.length() - 1);

                String[] eventData = part1.split("\\|");
                String[] datesData = part2.split("\\|");

                String title = eventData[0];
                String attendee = "";
                String description = "";
                // One field is a title only. Two fields are title and description. Three fields
                // place an attendee between them. Any other count keeps just the title, with
                // attendee and description empty.
                switch (eventData.length) {
                    case 2:
                        description = eventData[1];
                        break;
                    case 3:
                        attendee = eventData[1];
                        description = eventData[2];
                        break;
                }

                // "#" marks a description that is present but intentionally blank.
                if (description.equals("#")) {
                    description = "";
                }

                // Both dates must match "yyyy-MM-dd HH:mm". If the second group has no "|",
                // datesData[1] throws, and the exception is logged with an empty message.
                beginTime = AlarmUtils.parseCalendar(datesData[0], "yyyy-MM-dd HH:mm");
                endTime = AlarmUtils.parseCalendar(datesData[1], "yyyy-MM-dd HH:mm");
                // Only the exact value "1" makes the event all-day.
                boolean isAllDay = part3.equals("1");

                // Placeholders are resolved only after splitting. Resolved text can therefore
                // contain "|" or "][" without breaking the parse.
                title = this.resolvePlaceholders(title);
                attendee = this.resolvePlaceholders(attendee);
                description = this.resolvePlaceholders(description);

                AlarmUtils.openEvent(beginTime, endTime, title, attendee, description, null, isAllDay, 2, 0);
                res = this.resources.getString(R.string.task_open_event);
            } catch (Exception e) {
                com.zendeno.libs.core.AppCore.printException(e);
            }
        }

        this.setMessage(res);
        this.dispatchResult(this);
    }
}
