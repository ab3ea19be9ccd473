/*
 * A condition that compares two placeholder-resolved strings from a "left|right|flag" label. Flag
 * "1" makes it active when they are equal; any other flag makes it active when they differ.
 */
package app.automation;

import app.base.ActionType;
import app.base.BaseAction;
import com.zendeno.libs.core.AppCore;

public class ValueEqualsCondition extends BaseAction {

    // region Constructor
    public ValueEqualsCondition() {
        super(ActionType.CONDITION);
    }
    // endregion

    // region Public methods
    @Override
    public void start() {
        super.start();

        dispatchResult(this);
    }

    @Override
    public void stop() {
        super.stop();

        String[] dataSplit;

        try {
            dataSplit = getLabel().split("\\|");
            // split drops trailing empty parts, so "a|b|" has two parts and leaves the active
            // state unchanged, while "a||1" keeps three.
            if (dataSplit.length == 3) {
                String leftVal = resolvePlaceholders(dataSplit[0]);
                String rightVal = resolvePlaceholders(dataSplit[1]);
                String isPlaced = dataSplit[2];

                // A null left value also leaves the active state unchanged.
                if (leftVal != null) {
                    if (leftVal.equals(rightVal)) {
                        setActive(isPlaced.equals("1"));

                    } else {
                        setActive(!isPlaced.equals("1"));
                    }
                }
            }

        } catch (Exception ex) {
            AppCore.printException(ex);
        }

        dispatchResult(this);
    }
    // endregion

}
