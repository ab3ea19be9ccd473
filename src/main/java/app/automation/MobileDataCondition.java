/*
 * Uses the same two-digit hex label pattern as the other state conditions, tested against
 * RadioControl.isDataConnectionEnabled(). That call returns a Boolean that can be null. A null
 * value forces active to false whatever the pattern says, before the match rules are applied.
 * start() only dispatches; stop() evaluates and dispatches.
 */
package app.automation;

import app.base.ActionType;
import app.base.BaseAction;
import app.util.ConversionUtils;
import app.util.RadioControl;
import com.zendeno.libs.core.AppCore;

public class MobileDataCondition extends BaseAction {
    public MobileDataCondition() {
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

            // The hex label becomes binary padded to width two. The first digit is the expected
            // data state and the second is the match flag.
            data = ConversionUtils.hexToBinary(data);
            data = ConversionUtils.padNumber(data, 2);

            if (data != null) {
                if (data.length() == 2) {

                    String dataVal = data.substring(0, 1);
                    String dataFlag = data.substring(1, 2);
                    Boolean state = RadioControl.isDataConnectionEnabled();
                    // flag turns null into false, but null is handled first below, so flag only
                    // matters when state is non-null.
                    boolean flag = state != null && state;

                    if (state == null) {
                        // The condition does not comply while the state is unknown
                        setActive(false);
                    } else if (dataFlag.equals("1")) {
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
