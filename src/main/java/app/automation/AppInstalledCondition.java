/*
 * Condition that becomes active or inactive depending on whether a named package is installed,
 * read from a "package|expected" label. start only dispatches the current state. stop evaluates
 * the label through AppInstallUtils and then dispatches, even after a logged exception.
 */
package app.automation;

import app.base.ActionType;
import app.base.BaseAction;
import app.util.AppInstallUtils;

import com.zendeno.libs.core.AppCore;

public class AppInstalledCondition extends BaseAction {

    public  AppInstalledCondition() {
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
            // The label is "package|expected". Any other field count leaves the active state
            // unchanged.
            String[] data = getLabel().split("\\|");
            if (data.length == 2) {
                final String packageName = data[0];
                final String isRunning = data[1];
                // Expected "1" makes the condition active when the package is installed. Anything
                // else makes it active when the package is absent.
                if (AppInstallUtils.isAppInstalled(packageName)) {
                    setActive(isRunning.equals("1"));
                } else {
                    setActive(!isRunning.equals("1"));
                }
            }
        } catch (Exception ex) {
            // An exception from the split or from the install check is logged, and the active
            // state stays as it was.
            AppCore.printException(ex);
        }
        dispatchResult(this);
    }
}
