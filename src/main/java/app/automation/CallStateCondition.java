/*
 * Condition that compares the phone's current call state, read from PhoneInfo, with the state
 * named in a "state|status" label and sets active accordingly. start only dispatches. stop
 * evaluates and then dispatches, even when the label is malformed or an exception is logged.
 */
package app.automation;

import com.zendeno.libs.core.AppCore;

import app.base.ActionType;
import app.base.BaseAction;
import app.util.PhoneInfo;

public class CallStateCondition extends BaseAction {

    public CallStateCondition() {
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
            // Label is "state|status". Any other field count leaves active unchanged.
            String[] datas = getLabel().split("\\|");
            if (datas.length == 2) {
                String callState = datas[0];
                String statusValue = datas[1];
                // The call state is compared as a string through String.valueOf.
                if (callState.equals(String.valueOf(PhoneInfo.getCallState()))) {
                    // Status "1" makes a matching call state active. Any other status inverts
                    // this, so a mismatch becomes active.
                    setActive(statusValue.equals("1"));
                } else {
                    setActive(!statusValue.equals("1"));
                }
            }

        } catch (Exception e) {
            AppCore.printException(e);
        }
        dispatchResult(this);
    }
}
