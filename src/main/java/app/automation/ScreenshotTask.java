/*
 * Takes a screenshot through SettingsUtils when stop() runs, passing the label after placeholder
 * resolution. The returned boolean picks either the success message or the folder-not-found
 * message; start() only reports the task as ignored.
 */
package app.automation;

import app.base.ActionType;
import app.base.BaseAction;
import app.settings2.ResourceHelper;
import app.util.SettingsUtils;
import com.zendeno.libs.core.AppCore;
import com.zendeno.nfctasks.R;

public class ScreenshotTask extends BaseAction {

    // Variables
    private final ResourceHelper resources;

    /**
     * Constructor
     */
    public ScreenshotTask() {
        super(ActionType.TASK);

        // Init variables
        this.resources = AppCore.getInstance().getManager();
    }

    @Override
    public void start() {
        super.start();
        setMessage(resources.getString(R.string.task_screenshot_ignored));
        dispatchResult(this);
    }

    @Override
    public void stop() {
        super.stop();

        boolean result = SettingsUtils.takeScreenshot(resolvePlaceholders(this.getLabel()));
        if (result) {
            setMessage(resources.getString(R.string.task_screenshot));
        } else {
            // Every false result is reported with the folder-not-found text, whatever caused it.
            setMessage(resources.getString(R.string.task_screenshot_error_folder_not_found));
        }

        // Return
        dispatchResult(ScreenshotTask.this);
    }

}
