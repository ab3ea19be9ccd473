/*
 * A condition that checks whether the current time of day lies within a range given as
 * "HH:mm|HH:mm|flag". Each bound takes its hour and minute from the parsed time and the rest from
 * today's date. Flag "1" makes the condition active inside the range; anything else makes it
 * active outside. Malformed or unparseable labels leave the active state unchanged, and the result
 * is dispatched in every case.
 */
package app.automation;

import app.base.ActionType;
import app.base.BaseAction;
import app.util.AlarmUtils;
import com.zendeno.libs.core.AppCore;

import java.util.Calendar;
import java.util.Objects;

public class TimeRangeCondition extends BaseAction {

    // region Constructor
    public TimeRangeCondition() {
        super(ActionType.CONDITION);
    }
    // endregion

    // region Public methods
    @Override
    public void start() {
        super.start();

        dispatchResult(this);
    }

    @Override
    public void stop() {
        super.stop();

        String[] dataSplit;

        try {
            dataSplit = getLabel().split("\\|");
            if (dataSplit.length == 3) {
                Calendar dateStart = Calendar.getInstance();
                Calendar dateEnd = Calendar.getInstance();

                Calendar parsedTime = AlarmUtils.parseCalendar(dataSplit[0], "HH:mm");
                // A null parse result throws here and is caught below.
                Objects.requireNonNull(parsedTime);
                dateStart.set(Calendar.HOUR_OF_DAY, parsedTime.get(Calendar.HOUR_OF_DAY));
                parsedTime = AlarmUtils.parseCalendar(dataSplit[0], "HH:mm");
                Objects.requireNonNull(parsedTime);
                dateStart.set(Calendar.MINUTE, parsedTime.get(Calendar.MINUTE));

                parsedTime = AlarmUtils.parseCalendar(dataSplit[1], "HH:mm");
                Objects.requireNonNull(parsedTime);
                dateEnd.set(Calendar.HOUR_OF_DAY, parsedTime.get(Calendar.HOUR_OF_DAY));
                parsedTime = AlarmUtils.parseCalendar(dataSplit[1], "HH:mm");
                Objects.requireNonNull(parsedTime);
                dateEnd.set(Calendar.MINUTE, parsedTime.get(Calendar.MINUTE));

                Calendar dateActual = Calendar.getInstance();

                boolean isPlaced;
                // A range that crosses midnight, such as "22:00|06:00", has its bounds swapped to
                // 06:00–22:00 and the answer inverted. At 23:00 the time is outside 06:00–22:00,
                // so with flag "1" the condition becomes active.
                boolean isReverse = dateEnd.before(dateStart);

                if (isReverse) {
                    Calendar dateTemp = dateStart;
                    dateStart = dateEnd;
                    dateEnd = dateTemp;
                }

                if (dataSplit[2].equals("1")) {
                    // Both comparisons are strict, so a time equal to a bound counts as outside
                    // the range.
                    isPlaced = dateActual.after(dateStart) && dateActual.before(dateEnd);
                } else {
                    isPlaced = !(dateActual.after(dateStart) && dateActual.before(dateEnd));
                }

                if (isReverse) isPlaced = !isPlaced;
                setActive(isPlaced);
            }

        } catch (Exception ex) {
            AppCore.printException(ex);
        }

        dispatchResult(this);
    }
    // endregion

}
