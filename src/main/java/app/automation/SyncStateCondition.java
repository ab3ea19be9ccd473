/*
 * Compares whether automatic sync is on, as reported by SettingsUtils, with the state encoded in a
 * hex label, and sets the active flag from the match. start() only dispatches. stop() decodes the
 * label through ConversionUtils, compares the result with the sync setting, and dispatches.
 */
package app.automation;

import com.zendeno.libs.core.AppCore;

import app.base.ActionType;
import app.base.BaseAction;
import app.util.ConversionUtils;
import app.util.SettingsUtils;

/**
 * 状态标识的状态
 *
 */
public class SyncStateCondition extends BaseAction {

    public SyncStateCondition() {
        super(ActionType.CONDITION);
    }

    @Override
    public void start() {
        // start() only reports the condition; the flag comparison is done in stop().
        super.start();
        dispatchResult(this);
    }

    @Override
    public void stop() {
        super.stop();
        try {
            // The hex label becomes a two-digit binary code: the first digit is the requested flag
            // state, the second says whether a match activates ("1") or deactivates. For example,
            // "10" means requested state 1, and a match deactivates.
            String paddedValue = ConversionUtils.padNumber(ConversionUtils.hexToBinary(getLabel()), 2);
            // Any other length leaves the active state unchanged.
            if (paddedValue != null && paddedValue.length() == 2) {
                String requestedState = paddedValue.substring(0, 1);
                String condition = paddedValue.substring(1, 2);
                // Example: label "3" decodes to "11", so the condition becomes active with
                // auto-sync on and inactive with it off.
                boolean isActive = SettingsUtils.isAutoSyncEnabled();

                if (condition.equals("1")) {
                    // 状态标识与请求的状态一致时激活
                    if (isActive && requestedState.equals("1")) {
                        setActive(true);
                    } else if (!isActive && requestedState.equals("0")) {
                        setActive(true);
                    } else {
                        setActive(false);
                    }
                } else {
                    // 状态标识与请求的状态一致时不激活
                    if (isActive && requestedState.equals("1")) {
                        setActive(false);
                    } else if (!isActive && requestedState.equals("0")) {
                        setActive(false);
                    } else {
                        setActive(true);
                    }
                }
            }
        } catch (Exception e) {
            // Exceptions from the decoding or the sync lookup are logged and leave the flag as it
            // was.
            AppCore.printException(e);
        }
        // Always dispatched, even after a parse failure.
        dispatchResult(this);
    }
}
