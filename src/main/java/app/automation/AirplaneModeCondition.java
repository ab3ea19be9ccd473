/*
 * Condition that compares the current airplane mode with an expected state packed into the hex
 * label, then sets whether the condition is active. The label is converted to binary and padded to
 * two digits. It is read as the expected-state bit, then the match-or-mismatch bit, and evaluated
 * against RadioControl.isAirplaneModeOn. start only dispatches the current result. stop always
 * dispatches, even when the label is malformed or an exception is caught; in that case the
 * previous active state is reported.
 */
package app.automation;

import app.base.ActionType;
import app.base.BaseAction;
import app.util.ConversionUtils;
import app.util.RadioControl;

import com.zendeno.libs.core.AppCore;

public class AirplaneModeCondition extends BaseAction {

    public AirplaneModeCondition() {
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
            String inputString = ConversionUtils.hexToBinary(getLabel());
            // Only a two-character result is evaluated. Otherwise the active state stays as it
            // was.
            String bitStr = ConversionUtils.padNumber(inputString, 2);
            // The null check keeps a failed conversion away from length(), and a null pattern is
            // treated like a wrong length.
            if (bitStr != null && bitStr.length() == 2) {

                String firstBit = bitStr.substring(0, 1); //Airplane Mode bit
                String secondBit = bitStr.substring(1, 2); //1: active on match, 0: active on mismatch
                boolean airplane_mode_enabled = RadioControl.isAirplaneModeOn();

                // Net rule: active when (airplane on == first bit "1") equals (second bit "1").
                // For example, "11" with airplane mode on is active, and "10" with airplane mode
                // on is inactive.
                if (secondBit.equals("1")) {
                    if (airplane_mode_enabled && firstBit.equals("1")) {
                        setActive(true);
                    } else if (!airplane_mode_enabled && firstBit.equals("0")) {
                        setActive(true);
                    } else {
                        setActive(false);
                    }
                } else {
                    if (airplane_mode_enabled && firstBit.equals("1")) {
                        setActive(false);
                    } else if (!airplane_mode_enabled && firstBit.equals("0")) {
                        setActive(false);
                    } else {
                        setActive(true);
                    }
                }
            }
        } catch (Exception ex) {
            // Any failure in conversion or in reading the radio state is logged, and the dispatch
            // below still runs.
            AppCore.printException(ex);
        }
        dispatchResult(this);
    }
}
