/*
 * Condition action whose active state depends on whether the current calendar year matches the
 * year in its label, given as "year|state". start() dispatches without evaluating anything, while
 * stop() sets the state and then dispatches. A label without exactly two parts leaves the active
 * state as it was.
 */
package app.automation;

import com.zendeno.libs.core.AppCore;

import java.util.Calendar;

import app.base.ActionType;
import app.base.BaseAction;

/**
 * 年份状态
 *
 */
public class ConditionYear extends BaseAction {

    public ConditionYear() {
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
            String[] dataParts = getLabel().split("\\|");

            if (dataParts.length == 2) {
                String year = dataParts[0];
                String state = dataParts[1];

                // Field 1 is Calendar.YEAR. With label "2030|1" the action is active only during
                // 2030; with "2030|0" it is active in every other year.
                int currentYear = Calendar.getInstance().get(1);
                String currentYearStr = String.valueOf(currentYear);

                if (year.equals(currentYearStr)) {
                    setActive(state.equals("1"));
                } else {
                    setActive(!state.equals("1"));
                }
            }
        } catch (Exception e) {
            AppCore.printException(e);
        }

        dispatchResult(this);
    }
}
