/*
 * Compares a stored enabled flag from CounterStore with the state encoded in a hex label and sets
 * the active flag from the result. The label is turned into two binary digits: the first is the
 * expected state, the second the trigger mode. start() only dispatches. stop() does the decoding
 * and the comparison, logs any exception, and always dispatches afterwards.
 */
package app.automation;

import com.zendeno.libs.core.AppCore;

import app.base.ActionType;
import app.base.BaseAction;
import app.base.CounterStore;
import app.util.ConversionUtils;

public class ScanNumberCondition extends BaseAction {

    public ScanNumberCondition() {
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
            String data = ConversionUtils.hexToBinary(getLabel());
            data = ConversionUtils.padNumber(data, 2);
            if (data != null && data.length() == 2) {
                String state = data.substring(0, 1);
                String trigger = data.substring(1, 2);

                // Read fresh from CounterStore on each stop, so a change to the stored flag shows
                // at the next evaluation.
                boolean isEnabled = CounterStore.getInstance().loadStoredEnabled();

                // Trigger 1 activates when the stored flag equals the expected state; trigger 0
                // activates on a mismatch. Example: "3" gives "11", so an enabled counter is
                // active and a disabled one inactive.
                if (trigger.equals("1")) {
                    if (isEnabled && state.equals("1")) {
                        setActive(true);
                    } else
                        if (!isEnabled && state.equals("0")) {
                            setActive(true);
                        } else {
                            setActive(false);
                        }
                } else {
                    if (isEnabled && state.equals("1")) {
                        setActive(false);
                    } else
                        if (!isEnabled && state.equals("0")) {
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
