/*
 * Evaluates a day-of-month condition only when stop runs; start just dispatches. The label has the
 * form "day|flag". The current zero-based day of the month is compared with the stored day, and
 * the result, or its inverse, becomes the active state. The result is always dispatched
 * afterwards.
 */
package app.automation;

import app.base.ActionType;
import app.base.BaseAction;

import java.util.Calendar;

public class ConditionDayOfMonth extends BaseAction {

    public ConditionDayOfMonth() {
        super(ActionType.CONDITION);
    }

    @Override
    public void start() {
        super.start();
        this.dispatchResult(this);
    }

    @Override
    public void stop() {
        super.stop();

        try {
            String[] parts = this.getLabel().split("\\|");
            // A label without exactly two fields is dispatched at once and leaves the active state
            // unchanged.
            if (parts.length != 2) {
                this.dispatchResult(this);
                return;
            }

            String date = parts[0];
            String value = parts[1];
            boolean found = false;

            Calendar calendar = Calendar.getInstance();
            // On the 15th this gives "14". The match is a plain string comparison, so a stored
            // "07" never equals the "7" produced here.
            String calendarDate = String.valueOf(calendar.get(Calendar.DAY_OF_MONTH) - 1); // 1-31 ->  0-30

            if (calendarDate.equals(date)) {
                found = true;
            }

            // Flag "1" makes the condition active on the stored day. Any other flag inverts it, so
            // "14|0" is active on every day except the 15th.
            if (value.equals("1")) {
                this.setActive(found);
            } else {
                this.setActive(!found);
            }
        } catch (Exception e) {
            com.zendeno.libs.core.AppCore.printException(e);
        }

        this.dispatchResult(this);
    }
}
