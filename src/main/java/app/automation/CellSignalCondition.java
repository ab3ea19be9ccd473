/*
 * Condition that compares the cell signal level from RadioControl with a threshold taken from the
 * label. start() only reports the current state. stop() evaluates the check and always dispatches
 * once, even after a parse error.
 */
package app.automation;

import app.base.ActionType;
import app.base.BaseAction;
import app.util.RadioControl;
import com.zendeno.libs.core.AppCore;

public class CellSignalCondition extends BaseAction {
    public CellSignalCondition() {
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

            // Label "op|threshold|flag". Op "0" passes when the cell signal level is below the
            // threshold, and any other op when it is above. An equal level never passes.
            if (dataParts.length == 3) {
                boolean isOperator = dataParts[0].equals("0");
                // A non-numeric threshold throws here and is logged, and the active state stays as
                // it was.
                int num = Integer.parseInt(dataParts[1]);
                String flag = dataParts[2];
                int cellLevel = RadioControl.getCellSignalLevel();
                boolean compare = false;

                if (!isOperator && (cellLevel > num)) {
                    compare = true;
                } else if (isOperator && (cellLevel < num)) {
                    compare = true;
                }

                // Flag "1" activates the condition on a pass, and any other flag inverts it. A
                // malformed label leaves the active state unchanged.
                if (compare) {
                    // Example: with level 3, label "1|2|1" passes 3 > 2 and activates. With flag
                    // "0", the same pass deactivates.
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
