/*
 * Decides whether network connectivity matches a two-digit pattern encoded in the label as hex.
 * stop() converts the label to binary and pads it to two digits. It then reads
 * RadioControl.isNetworkConnected() and sets active by the match or mismatch rule. start() only
 * dispatches. Exceptions from the conversion or the read leave active unchanged, but the result is
 * still dispatched.
 */
package app.automation;

import app.base.ActionType;
import app.base.BaseAction;
import app.util.ConversionUtils;
import app.util.RadioControl;
import com.zendeno.libs.core.AppCore;

public class InternetCondition extends BaseAction {
    public InternetCondition() {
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
            String data = getLabel();

            // The hex label becomes two binary digits. The first digit is the expected connection
            // state, and the second selects match (1) or mismatch (0). For example, "11" is active
            // only while connected.
            data = ConversionUtils.hexToBinary(data);
            data = ConversionUtils.padNumber(data, 2);

            if (data != null) {
                // Results that are not exactly two digits leave the active state unchanged.
                if (data.length() == 2) {

                    // Example: with digits "00" while connected, the expected state 0 differs from
                    // the actual one. The mismatch rule applies, so active is true.
                    String dataVal = data.substring(0, 1);
                    String dataFlag = data.substring(1, 2);
                    // The expected state is compared against the current network connection.
                    boolean flag = RadioControl.isNetworkConnected();

                    if (dataFlag.equals("1")) {
                        // Complies when the state matches the expected value
                        if (flag && dataVal.equals("1")) {
                            setActive(true);
                        } else if (!flag && dataVal.equals("0")) {
                            setActive(true);
                        } else {
                            setActive(false);
                        }
                    } else {
                        // Complies when the state differs from the expected value
                        if (flag && dataVal.equals("1")) {
                            setActive(false);
                        } else if (!flag && dataVal.equals("0")) {
                            setActive(false);
                        } else {
                            setActive(true);
                        }
                    }
                }
            }
        } catch (Exception e) {
            AppCore.printException(e);
        }

        // Reached on every path, including after a caught exception.
        dispatchResult(this);
    }
}
