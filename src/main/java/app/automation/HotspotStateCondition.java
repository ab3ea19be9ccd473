/*
 * Checks whether the Wi-Fi hotspot state fits a condition encoded in the label, then sets the
 * action active or inactive and dispatches it. The label is turned into a binary string padded to
 * two digits before it is split. Rule 1 makes the condition true when the actual state equals the
 * expected one; any other rule digit makes it true when they differ.
 */
package app.automation;

import app.base.ActionType;
import app.base.BaseAction;
import app.util.ConversionUtils;
import app.util.RadioControl;

import com.zendeno.libs.core.AppCore;

public class HotspotStateCondition extends BaseAction {
    public HotspotStateCondition() {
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
            // Two bits: expected state, then rule
            final String lBinary = ConversionUtils.hexToBinary(getLabel());
            final String paddingPattern = ConversionUtils.padNumber(lBinary, 2);

            if (paddingPattern != null) {
                // A padded result of any other length skips evaluation, which leaves the active
                // flag as it was while the result is still dispatched.
                if (paddingPattern.length() == 2) {
                    final String hotspotState = paddingPattern.substring(0, 1);
                    final String rule = paddingPattern.substring(1, 2);
                    final boolean actualState = RadioControl.isWifiApEnabled();

                    // For example, "11" expects the hotspot on with rule 1, so it is active only
                    // while the hotspot is on; "10" is active only while the hotspot is off.
                    if (rule.equals("1")) {
                        if (actualState && hotspotState.equals("1")) {
                            setActive(true);
                        } else if (!actualState && hotspotState.equals("0")) {
                            setActive(true);
                        } else {
                            setActive(false);
                        }
                    } else {
                        if (actualState && hotspotState.equals("1")) {
                            setActive(false);
                        } else if (!actualState && hotspotState.equals("0")) {
                            setActive(false);
                        } else {
                            setActive(true);
                        }
                    }
                }
            }
        } catch (Exception e) {
            // Conversion or radio errors are only logged; the result is still dispatched with the
            // active flag unchanged.
            AppCore.printException(e);
        }
        dispatchResult(this);
    }
}
