/*
 * Compares whether NFC is enabled, read with RadioControl.isNfcEnabled(), with a two-digit pattern
 * from the hex label, and sets active. start() only dispatches. stop() dispatches and returns
 * early when the pattern is not two digits; otherwise it evaluates and dispatches once at the end.
 */
package app.automation;

import app.base.ActionType;
import app.base.BaseAction;
import app.util.ConversionUtils;
import app.util.RadioControl;

public class NfcStateCondition extends BaseAction {

    public NfcStateCondition() {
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
            data = ConversionUtils.padNumber(data, 2);
            if (data==null || data.length()!=2) {
                // This early return has its own dispatch, so an invalid pattern reports once with
                // active unchanged and skips the final dispatch.
                this.dispatchResult(this); // ERROR
                return;
            }

            String requested=data.substring(0, 1);
            String equals=data.substring(1, 2);

            boolean current = RadioControl.isNfcEnabled();

            // Equals flag "1" is active on a match. Otherwise the else-if chain is active only on
            // a mismatch: for example, "00" with NFC on gives active true.
            if (equals.equals("1")) {
                if (current && requested.equals("1")) {
                    this.setActive(true);
                } else if (!current && requested.equals("0")) {
                    this.setActive(true);
                } else {
                    this.setActive(false);
                }
            } else if (current && requested.equals("1")) {
                this.setActive(false);
            } else if (!current && requested.equals("0")) {
                this.setActive(false);
            } else {
                this.setActive(true);
            }
        } catch(Exception e) {
            com.zendeno.libs.core.AppCore.printException(e);
        }

        // Reached after successful evaluation or a caught exception, but not after the early
        // return.
        this.dispatchResult(this);
    }

}
