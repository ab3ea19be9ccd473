/*
 * Reads whether the pulsing notification light is enabled and sets active by comparing that with a
 * two-digit pattern decoded from the hex label. start() dispatches at once. stop() decodes the
 * label, compares and dispatches; any exception is logged and active is left unchanged.
 */
package app.automation;

import com.zendeno.libs.core.AppCore;

import app.base.ActionType;
import app.base.BaseAction;
import app.util.ConversionUtils;
import app.util.ScreenSettings;

public class NotificationLightCondition extends BaseAction {

    public NotificationLightCondition() {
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
            String value = ConversionUtils.hexToBinary(getLabel());
            value = ConversionUtils.padNumber(value, 2);
            // Needs exactly two binary digits: the first is the expected state, the second says
            // whether a match means active.
            if (value != null && value.length() == 2) {
                String optionState = value.substring(0, 1);
                String statutValue = value.substring(1, 2);
                // Compared against isNotificationLightPulseEnabled(). For example "10" is active
                // only while that is off.
                boolean mustToBeActive = ScreenSettings.isNotificationLightPulseEnabled();
                // With second digit "1", active means the setting equals the first digit. With any
                // other second digit, active means they differ.
                if (statutValue.equals("1")) {
                    if (mustToBeActive && optionState.equals("1")) {
                        setActive(true);
                    } else if (!mustToBeActive && optionState.equals("0")) {
                        setActive(true);
                    } else {
                        setActive(false);
                    }
                } else {
                    if (mustToBeActive && optionState.equals("1")) {
                        setActive(false);
                    } else if (!mustToBeActive && optionState.equals("0")) {
                        // Example: "01" with the light off matches the expected 0; under this
                        // mismatch rule, "00" gives false and "10" gives true.
                        setActive(false);
                    } else {
                        setActive(true);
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
