/*
 * Condition comparing the battery charge percentage with a threshold from a
 * "comparison|threshold|expected" label. Comparison "0" tests below the threshold, and any other
 * value tests above. stop sets active from that result and the expected field, then dispatches;
 * start dispatches without evaluating.
 */
package app.automation;

import app.base.ActionType;
import app.base.BaseAction;
import app.util.SettingsUtils;

import com.zendeno.libs.core.AppCore;

public class BatteryLevelCondition extends BaseAction {
    public BatteryLevelCondition() {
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
            // Label format: comparison|threshold|expected result
            final String[] lS = getLabel().split("\\|");
            // A label with any other field count skips setActive, but the result is still
            // dispatched.
            if (lS.length == 3) {
                // brightnessValue holds the battery percentage computed below, not a screen value.
                int value, brightnessValue;
                boolean inferior = lS[0].equals("0");
                // A non-numeric threshold throws here and is logged below, which leaves the active
                // state unchanged.
                value = Integer.parseInt(lS[1]);
                String defaultValue = lS[2];
                // The battery charge (a 0 to 1 fraction) is multiplied by 100 and rounded, e.g.
                // 0.456 becomes 46. The threshold must use the same scale.
                brightnessValue = Math.round(SettingsUtils.getBatteryLevel() * 100.0F);
                boolean result = false;
                // For example, "0|50|1" with 42 percent sets result to true, so the condition
                // becomes active.
                if (!inferior && brightnessValue > value) {
                    result = true;
                } else if (inferior && brightnessValue < value) {
                    result = true;
                }

                // "1" keeps the strict comparison and anything else inverts it. An equal value
                // never satisfies either comparison.
                setActive(result ? defaultValue.equals("1") : !defaultValue.equals("1"));
            }

        } catch (Exception e) {
            AppCore.printException(e);
        }
        dispatchResult(this);
    }
}
