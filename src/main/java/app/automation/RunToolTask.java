/*
 * Launches one of four fixed packages, chosen by a label from "1" to "4", when stopped. The launch
 * is posted with a one-second delay, and the result is dispatched only after the launch runs.
 * Start only reports the ignored message.
 */
package app.automation;

import android.os.Handler;

import com.zendeno.libs.commons.AppLauncher;
import com.zendeno.libs.core.AppCore;
import com.zendeno.nfctasks.R;

import app.base.ActionType;
import app.base.BaseAction;
import app.settings2.ResourceHelper;

public class RunToolTask extends BaseAction {

    private final ResourceHelper strings = AppCore.getInstance().getManager();

    public RunToolTask() {
        super(ActionType.TASK);
    }

    @Override
    public void start() {
        super.start();
        setMessage(strings.getString(R.string.task_run_tool_ignored));
        dispatchResult(this);
    }

    /**
     * Runs from the delayed callback, so dispatching here makes the result follow the launch
     * instead of coming before it.
     */
    private void launchTool(String strPackage) {
        AppLauncher.launchPackage(strPackage);
        dispatchResult(this);
    }

    @Override
    public void stop() {
        super.stop();
        // Stays empty for any label outside "1" to "4", which skips the launch and dispatches at
        // once.
        String tool = "";
        String strResult = strings.getString(R.string.task_run_tool);
        String label = getLabel();
        switch (label) {
            case "1":
                tool = "com.zendeno.infinitelight";
                break;
            case "2":
                tool = "com.zendeno.heartmonitor";
                break;
            case "3":
                tool = "com.zendeno.infinitecompass";
                break;
            case "4":
                tool = "com.zendeno.infiniteweather";
                break;
        }
        // The run-tool message is set even for an unknown label, because strResult is never
        // changed after it is first assigned.
        setMessage(strResult);
        if (!tool.isEmpty()) {
            final String strPackage = tool;
            // Launch the tool after a one-second delay
            Handler newHandler = new Handler();
            newHandler.postDelayed(
                    () -> launchTool(strPackage), 1000L);
        } else {
            dispatchResult(this);
        }
    }
}
