/*
 * Compares the current Wi-Fi signal level from RadioControl with the threshold in the label and
 * sets the active flag. start() only dispatches. stop() parses the mode, threshold and equality
 * fields, compares, and dispatches, also when parsing fails.
 */
package app.automation;

import com.zendeno.libs.core.AppCore;

import app.base.ActionType;
import app.base.BaseAction;
import app.util.RadioControl;

/**
 * Condition comparing the Wi-Fi signal level to a threshold. The label is "mode|level|equality".
 */
public class WifiSignalCondition extends BaseAction {

    public WifiSignalCondition() {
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
            // Split data
            String[] parameters = getLabel().split("\\|");
            // Any other field count leaves active unchanged; a non-numeric level throws, is logged
            // and also leaves it unchanged.
            if (parameters.length == 3) {
                // "0" selects "smaller than"; any other value selects "greater than".
                boolean isSmaller = parameters[0].equals("0");
                int rssiLevel = Integer.parseInt(parameters[1]);
                String equality = parameters[2];

                int currentLevel = RadioControl.getWifiSignalLevel();

                // Both tests are strict, so an equal level never matches. For example, with a
                // current level of -60, "1|-70|1" is active because -60 > -70.
                if ((!isSmaller ? currentLevel > rssiLevel : (isSmaller ? currentLevel < rssiLevel : false))) {
                    setActive(equality.equals("1"));
                } else {
                    // Example: with a current level of -60, "0|-70|1" fails the smaller-than test,
                    // so active becomes false.
                    setActive(!equality.equals("1"));
                }
            }
        } catch (Exception ex) {
            AppCore.printException(ex);
        }

        dispatchResult(this);
    }
}
