/*
 * Condition that is active when the current moment lies inside a date range stored in the label as
 * start|end|flag, with both dates in yyyy-MM-dd. A flag of "1" makes the condition true inside the
 * range, and any other flag inverts it. start() only dispatches; the evaluation happens in stop(),
 * which dispatches the result even when parsing fails.
 */
package app.automation;

import com.zendeno.libs.core.AppCore;

import app.base.ActionType;
import app.base.BaseAction;
import app.util.AlarmUtils;

import java.util.Calendar;

public class DateRangeCondition extends BaseAction {

    public DateRangeCondition() {
        super(ActionType.CONDITION);
    }

    @Override
    public void start() {
        super.start();
        dispatchResult(this);
    }

    @Override
    public void stop() {
        super.stop();

        try {
            // Split data
            String[] parameters = getLabel().split("\\|");
            // A label that does not split into exactly three parts leaves the active state as it
            // was, with no error logged.
            if (parameters.length == 3) {
                String startDateStr = parameters[0];
                String endDateStr = parameters[1];
                String equality = parameters[2];

                // Parse dates
                Calendar startDate = AlarmUtils.parseCalendar(startDateStr, "yyyy-MM-dd");
                Calendar endDate = AlarmUtils.parseCalendar(endDateStr, "yyyy-MM-dd");
                Calendar now = Calendar.getInstance();
                if (startDate != null && endDate != null) {
                    // Update end date hours to make the new date inclusive
                    endDate.set(Calendar.HOUR, 23);
                    endDate.set(Calendar.MINUTE, 59);
                    endDate.set(Calendar.SECOND, 59);

                    // after() and before() are both strict, so a moment exactly equal to either
                    // bound counts as outside the range.
                    if (now.after(startDate) && now.before(endDate)) {
                        setActive(equality.equals("1"));
                    } else {
                        setActive(!equality.equals("1"));
                    }
                } else {
                    // A date that fails to parse is sent to the catch block, which logs it and
                    // leaves the active state unchanged.
                    throw new Exception();
                }
            }
        } catch (Exception ex) {
            AppCore.printException(ex);
        }

        dispatchResult(this);
    }
}
