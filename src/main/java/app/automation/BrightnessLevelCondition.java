/*
 * Reads the current screen brightness through ScreenSettings and compares it strictly with an
 * integer threshold from the label, then sets the condition active from the comparison and the
 * flag. start only dispatches. stop evaluates and dispatches once, even after a caught exception.
 */
package app.automation;

import app.base.ActionType;
import app.base.BaseAction;
import app.util.ScreenSettings;
import com.zendeno.libs.core.AppCore;

/**
 * Condition on the screen brightness level (TASK_COND_IS_BRIGHTNESS_LEVEL), from a label in the
 * form "op|threshold|flag". The level is on the 0..255 scale that BrightnessLevelTask sets.
 */
public class BrightnessLevelCondition extends BaseAction {
    public BrightnessLevelCondition() {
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
            String[] dataParts = getLabel().split("\\|");

            // Op "0" passes when the brightness is below the threshold, and any other op when it
            // is above. An equal level never passes.
            if (dataParts.length == 3) {
                boolean isOperator = dataParts[0].equals("0");
                // A non-integer threshold throws here, the catch below logs it, and the active
                // state is left as it was.
                int num = Integer.parseInt(dataParts[1]);
                String flag = dataParts[2];
                int brightness = ScreenSettings.getCurrentBrightness();
                boolean compare = false;

                // For example, "0|100|1" with brightness 80 passes the below test and makes the
                // condition active. Brightness 100 fails the same test and makes it inactive.
                if (!isOperator && (brightness > num)) {
                    compare = true;
                } else if (isOperator && (brightness < num)) {
                    compare = true;
                }

                // Flag "1" activates the condition on a pass, and any other flag inverts it. A
                // malformed label leaves the active state unchanged.
                if (compare) {
                    setActive(flag.equals("1"));
                } else {
                    setActive(!flag.equals("1"));
                }
            }
        } catch (Exception e) {
            AppCore.printException(e);
        }

        dispatchResult(this);
    }
}
