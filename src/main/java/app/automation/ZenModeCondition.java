/*
 * A condition that compares the zen mode returned by SettingsUtils.getZenMode with the mode in its
 * label, then sets active from the status digit. stop always dispatches, even after an exception.
 */
package app.automation;

import com.zendeno.libs.core.AppCore;

import app.base.ActionType;
import app.base.BaseAction;
import app.util.SettingsUtils;

public class ZenModeCondition extends BaseAction {

    public ZenModeCondition() {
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
            // Label is "mode|status". Any other field count leaves active unchanged.
            String[] datas = getLabel().split("\\|");
            if (datas.length == 2) {
                String zenMode = datas[0];
                String statusValue = datas[1];
                // The mode is compared as a string through String.valueOf.
                if (zenMode.equals(String.valueOf(SettingsUtils.getZenMode()))) {
                    // Example: "1|1" with current mode 1 is active. "1|0" is inactive with mode 1
                    // and active with mode 2. Any status other than "1" behaves as "0".
                    setActive(statusValue.equals("1"));
                } else {
                    setActive(!statusValue.equals("1"));
                }
            }

        } catch (Exception e) {
            AppCore.printException(e);
        }
        dispatchResult(this);
    }
}
