/*
 * Evaluates a weekday condition when stop runs. The hex label is converted to an 8-digit binary
 * string. The first seven digits select Monday through Sunday, and the last digit says whether a
 * match should make the condition active or inactive. Only today's weekday is checked against the
 * selected digits. The result is dispatched on every path, including malformed input.
 */
package app.automation;

import app.base.ActionType;
import app.base.BaseAction;
import app.util.ConversionUtils;

import java.util.Calendar;

public class ConditionWeekDays extends BaseAction {

    public ConditionWeekDays() {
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
            String data = ConversionUtils.hexToBinary(this.getLabel());
            // Padding to eight digits restores leading zeros lost in the hex conversion. Anything
            // still not eight characters long is dispatched unchanged, leaving the active state as
            // it was.
            data = ConversionUtils.padNumber(data, 8);
            if (data==null || data.length()!=8) {
                this.dispatchResult(this); // ERROR
                return;
            }

            // Digits are read left to right, with index 0 for Monday and index 6 for Sunday. If
            // the binary string is "10100001", Monday and Wednesday are selected and the equal
            // digit is set.
            int monday=Integer.parseInt(data.substring(0, 1));
            int tuesday=Integer.parseInt(data.substring(1, 2));
            int wednesday=Integer.parseInt(data.substring(2, 3));
            int thursday=Integer.parseInt(data.substring(3, 4));
            int friday=Integer.parseInt(data.substring(4, 5));
            int saturday=Integer.parseInt(data.substring(5, 6));
            int sunday=Integer.parseInt(data.substring(6, 7));
            int equal=Integer.parseInt(data.substring(7, 8));

            Calendar c = Calendar.getInstance();
            boolean found = false;
            // DAY_OF_WEEK has a single value, so at most one of these tests can succeed. A digit
            // other than 1 never selects its day.
            if (monday==1 && c.get(Calendar.DAY_OF_WEEK)==Calendar.MONDAY) { found=true; }
            if (tuesday==1 && c.get(Calendar.DAY_OF_WEEK)==Calendar.TUESDAY) { found=true; }
            if (wednesday==1 && c.get(Calendar.DAY_OF_WEEK)==Calendar.WEDNESDAY) { found=true; }
            if (thursday==1 && c.get(Calendar.DAY_OF_WEEK)==Calendar.THURSDAY) { found=true; }
            if (friday==1 && c.get(Calendar.DAY_OF_WEEK)==Calendar.FRIDAY) { found=true; }
            if (saturday==1 && c.get(Calendar.DAY_OF_WEEK)==Calendar.SATURDAY) { found=true; }
            if (sunday==1 && c.get(Calendar.DAY_OF_WEEK)==Calendar.SUNDAY) { found=true; }

            // An equal digit of 0 inverts the match. With only Monday selected, the condition is
            // then active on every day except Monday.
            if (equal==1) {
                this.setActive(found);
            } else {
                this.setActive(!found);
            }

        } catch (Exception e) {
            // A non-digit character in the binary string makes parseInt throw. The error is logged
            // and the active state is kept.
            com.zendeno.libs.core.AppCore.printException(e);
        }

        this.dispatchResult(this);
    }
}
