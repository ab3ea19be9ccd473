/*
 * Compares an IMEI stored in the label with the device's own IMEI and sets active from the match
 * and a status digit. All of this runs synchronously in stop(); start() only dispatches.
 */
package app.automation;

import com.zendeno.libs.core.AppCore;

import app.base.ActionType;
import app.base.BaseAction;
import app.util.PhoneInfo;

/**
 * Condition on the device's IMEI (TASK_COND_IMEI), from a label in the form "imei|1 or 0".
 */
public class ImeiCondition extends BaseAction {

    public ImeiCondition() {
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
            // Label is "imei|status". Any other field count leaves active unchanged.
            String[] datas = getLabel().split("\\|");
            if (datas.length == 2) {
                String imei = datas[0];
                String statusValue = datas[1];
                // Without READ_PHONE_STATE the read throws; the state is then left unchanged.
                if (imei.equals(PhoneInfo.getImei())) {
                    // Status "1" means active on a match, and any other status inverts it. So
                    // "x|0" is active on every device whose IMEI is not x.
                    setActive(statusValue.equals("1"));
                } else {
                    setActive(!statusValue.equals("1"));
                }
            }

        } catch (Exception e) {
            AppCore.printException(e);
        }
        // Runs after the catch as well, so a result is dispatched even when the IMEI read throws.
        dispatchResult(this);
    }
}
