/*
 * Condition that is active when the current month matches the label month|flag, evaluated in
 * stop(). A flag of "1" keeps the match as is, and any other flag inverts it. A label without
 * exactly two parts leaves the active state unchanged.
 */
package app.automation;

import com.zendeno.libs.core.AppCore;

import app.base.ActionType;
import app.base.BaseAction;

import java.util.Calendar;

public class MonthCondition extends BaseAction {

    public MonthCondition() {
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
            if (parameters.length == 2) {
                String month = parameters[0];
                String equality = parameters[1];

                // Calendar.MONTH is zero-based, so the label must give 0 for January and 11 for
                // December. Because the comparison is on strings, a padded value such as 03 never
                // matches.
                if (month.equals(String.valueOf(Calendar.getInstance().get(Calendar.MONTH)))) {
                    setActive(equality.equals("1"));
                } else {
                    setActive(!equality.equals("1"));
                }
            }
        } catch (Exception ex) {
            AppCore.printException(ex);
        }

        dispatchResult(this);
    }
}
