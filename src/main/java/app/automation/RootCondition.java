/*
 * Decides whether the device's root state matches the one encoded in a hex label and sets the
 * active flag accordingly. start() only dispatches. stop() converts the label to two binary digits
 * through ConversionUtils, asks SettingsUtils whether the device is rooted, and picks the flag
 * from the expected state and the trigger mode before dispatching. Any exception in that path is
 * logged and the flag stays as it was.
 */
package app.automation;

import com.zendeno.libs.core.AppCore;

import app.base.ActionType;
import app.base.BaseAction;
import app.util.ConversionUtils;
import app.util.SettingsUtils;

public class RootCondition extends BaseAction {

    public RootCondition() {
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
            // The hex label's binary digits, padded to two, give the expected state (first) and
            // the trigger mode (second). Example: "3" gives "11", meaning state 1 and trigger 1.
            String data = ConversionUtils.hexToBinary(getLabel());
            data = ConversionUtils.padNumber(data, 2);
            // Null or longer results leave the active flag untouched, but the result is still
            // dispatched.
            if (data != null && data.length() == 2) {
                String state = data.substring(0, 1);
                String trigger = data.substring(1, 2);

                // Read on every stop, so the outcome follows the root state at the moment of
                // evaluation.
                boolean isRooted = SettingsUtils.isRooted();

                // Trigger 1 is active when the root state is the expected one; trigger 0 inverts that.
                if (trigger.equals("1")) {
                    if (isRooted && state.equals("1")) {
                        setActive(true);
                    } else
                        if (!isRooted && state.equals("0")) {
                            setActive(true);
                        } else {
                            setActive(false);
                        }
                } else {
                    // Example: label "2" gives "10", meaning expected state 1 with trigger 0, so a
                    // rooted device makes the flag false and an unrooted one true.
                    if (isRooted && state.equals("1")) {
                        setActive(false);
                    } else
                        if (!isRooted && state.equals("0")) {
                            setActive(false);
                        } else {
                            setActive(true);
                        }
                }
            }
        } catch (Exception e) {
            AppCore.printException(e);
        }
        dispatchResult(this);
    }
}
