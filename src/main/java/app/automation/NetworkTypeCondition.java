/*
 * Tests the current network generation from RadioControl.getNetworkGeneration() against a code in
 * the label, and sets active through a flag. start() only dispatches. stop() evaluates and
 * dispatches; exceptions are logged and active is left as it was.
 */
package app.automation;

import app.base.ActionType;
import app.base.BaseAction;
import app.util.RadioControl;
import com.zendeno.libs.core.AppCore;

public class NetworkTypeCondition extends BaseAction {
    public NetworkTypeCondition() {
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
            String data = getLabel();
            String[] dataParts = data.split("\\|");

            if (dataParts.length == 2) {
                String flag = dataParts[1];
                boolean compare = false;
                // Label "code|flag". Code "0" matches a generation of -1, and codes "1" to "3"
                // match the same value. Anything else never matches.
                int nwType = RadioControl.getNetworkGeneration();

                if (dataParts[0].equals("0") && (nwType == -1)) {
                    compare = true;
                } else if (dataParts[0].equals("1") && (nwType == 1)) {
                    compare = true;
                } else if (dataParts[0].equals("2") && (nwType == 2)) {
                    compare = true;
                } else if (dataParts[0].equals("3") && (nwType == 3)) {
                    compare = true;
                } else {
                    // Also reached when the code is valid but the generation differs, for example
                    // code "2" while the generation is 3.
                    compare = false;
                }

                // Flag "1" activates on a match, and other flags invert the result. Labels without
                // exactly two parts leave the state untouched.
                if (compare) {
                    // Example: "3|0" on generation 3 sets active to false; on generation 2 it sets
                    // active to true.
                    setActive(flag.equals("1"));
                } else {
                    setActive(!flag.equals("1"));
                }
            }
        } catch (Exception e) {
            AppCore.printException(e);
        }

        // Reached on every path, including after a caught exception.
        dispatchResult(this);
    }
}
