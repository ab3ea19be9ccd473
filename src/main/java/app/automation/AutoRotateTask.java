/*
 * Task that changes the auto-rotation setting according to its label and reports a localized
 * status. start sends only the ignored message; stop applies the mode and dispatches the matching
 * status string.
 */
package app.automation;

import com.zendeno.libs.core.AppCore;
import com.zendeno.nfctasks.R;

import app.base.ActionType;
import app.base.BaseAction;
import app.settings2.ResourceHelper;
import app.util.ScreenSettings;

/**
 * Task that turns the screen's auto-rotation on, off or toggles it.
 */
public class AutoRotateTask extends BaseAction {
    /**
     * Resource helper used by both phases to look up the status strings.
     */
    private final ResourceHelper resources = AppCore.getInstance().getManager();

    public AutoRotateTask() {
        super(ActionType.TASK);
    }

    @Override
    public void start() {
        super.start();
        setMessage(resources.getString(R.string.task_auto_rotate_ignored));
        dispatchResult(this);
    }

    @Override
    public void stop() {
        super.stop();

        String status = "";

        // "1" turns it on, "0" off and "2" toggles it. Any other value changes nothing and sends
        // an empty message.
        String mode = getLabel();

        if ("1".equals(mode)) {
            ScreenSettings.setAutoRotation(true);
            status = resources.getString(R.string.task_auto_rotate_on);
        } else if ("0".equals(mode)) {
            ScreenSettings.setAutoRotation(false);
            status = resources.getString(R.string.task_auto_rotate_off);
        } else if ("2".equals(mode)) {
            // The toggle reads the current setting first and writes its inverse, so with rotation
            // on, mode "2" turns it off.
            ScreenSettings.setAutoRotation(!ScreenSettings.isAutoRotationEnabled());
            status = resources.getString(R.string.task_auto_rotate_toggle);
        }

        setMessage(status);
        dispatchResult(this);
    }

}
