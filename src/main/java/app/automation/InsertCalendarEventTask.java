/*
 * Inserts a calendar event described by a bracketed label of the form [text][dates][flag]. stop()
 * cuts the label at the "][" separators into text content (title, optional location, description),
 * a begin|end pair in yyyy-MM-dd HH:mm, and an all-day flag. It then resolves placeholders in the
 * text parts and calls AlarmUtils.insertEvent. The success message is set only when both dates
 * parse; any parse or index failure is logged and leaves the message empty.
 */
package app.automation;

import com.zendeno.libs.core.AppCore;
import com.zendeno.nfctasks.R;

import java.util.Calendar;

import app.base.ActionType;
import app.base.BaseAction;
import app.settings2.ResourceHelper;
import app.util.AlarmUtils;

public class InsertCalendarEventTask extends BaseAction {

    private final ResourceHelper resources;

    public InsertCalendarEventTask() {
        super(ActionType.TASK);
        resources = AppCore.getInstance().getManager();
    }

    @Override
    public void start() {
        super.start();

        setMessage(resources.getString(R.string.task_insert_event_ignored));
        dispatchResult(this);
    }

    @Override
    public void stop() {
        super.stop();

        String message = "";

        final String data = getLabel();
        // A label that is not wrapped in brackets skips straight to an empty message.
        if (data.startsWith("[") && data.endsWith("]")) {
            try {
                // Initialize calendar
                Calendar beginCal = Calendar.getInstance();
                Calendar endCal = Calendar.getInstance();

                // The first search starts after the opening bracket and the second starts after
                // the first separator. For [A][B][1], index1 is 2 and index2 is 5, which gives
                // text A, dates B and flag 1.
                int index1 = data.indexOf("][", 1);
                if (index1 == -1) {
                    throw new Exception("Data are incorrect!");
                }

                int index2 = data.indexOf("][", index1 + 1);
                if (index2 == -1) {
                    throw new Exception("Data are incorrect!");
                }

                // Get event content and date
                String dataTextContent = data.substring(1, index1);
                String dataDateRange = data.substring(index1 + 2, index2);
                String dataOtherParams = data.substring(index2 + 2, data.length() - 1);

                // Split data
                String[] dataTextContentArray = dataTextContent.split("\\|");
                String[] dataDateRangeArray = dataDateRange.split("\\|");

                String title = dataTextContentArray[0];
                String location = "";
                String description = "";

                // Two parts are read as title|description and three as title|location|description.
                // Any other count keeps only the title.
                switch (dataTextContentArray.length) {
                    case 3:
                        location = dataTextContentArray[1];
                        description = dataTextContentArray[2];
                        break;
                    case 2:
                        description = dataTextContentArray[1];
                        break;
                }

                // A lone # in the description slot is turned into an empty description.
                if (description.equals("#")) {
                    description = "";
                }

                // Parse calendars
                beginCal = AlarmUtils.parseCalendar(dataDateRangeArray[0], "yyyy-MM-dd HH:mm");
                // A date part without a | has no second element, so this line throws an index
                // exception, which the catch below logs.
                endCal = AlarmUtils.parseCalendar(dataDateRangeArray[1], "yyyy-MM-dd HH:mm");

                // Only the exact text 1 marks the event as all-day.
                boolean allDay = dataOtherParams.equals("1");

                title = resolvePlaceholders(title);
                location = resolvePlaceholders(location);
                description = resolvePlaceholders(description);

                // Insert event in calendar
                if (beginCal != null && endCal != null) {
                    AlarmUtils.insertEvent(beginCal, endCal, title, location, description, null, allDay, 2, 0);
                    message = resources.getString(R.string.task_insert_event);
                }
            } catch (Exception ex) {
                AppCore.printException(ex);
            }
        }

        setMessage(message);
        dispatchResult(this);
    }
}
