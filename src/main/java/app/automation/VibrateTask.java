/*
 * Vibrates the device for the number of seconds given in the label when stop() runs; start() only
 * reports the task as ignored.
 */
package app.automation;

import app.base.ActionType;
import app.base.BaseAction;
import app.settings2.ResourceHelper;
import app.util.SettingsUtils;
import com.zendeno.libs.core.AppCore;
import com.zendeno.nfctasks.R;

public class VibrateTask extends BaseAction {

    // Variables
    private final ResourceHelper resources;

    /**
     * Constructor
     */
    public VibrateTask() {
        super(ActionType.TASK);

        // Init variables
        this.resources = AppCore.getInstance().getManager();
    }

    @Override
    public void start() {
        super.start();
        setMessage(resources.getString(R.string.task_vibrate_ignored));
        dispatchResult(this);
    }

    @Override
    public void stop() {
        super.stop();

        String message = "";

        try {
            int duration = Integer.parseInt(this.getLabel());
            // Accepts whole seconds from 1 to 10, converted to milliseconds, e.g. "3" vibrates for
            // 3000 ms.
            if ((duration > 0) && (duration <= 10)) {
                SettingsUtils.vibrate(duration * 1000);
                message = resources.getString(R.string.task_vibrate);
            }
        } catch (Exception e) {
            AppCore.printException(e);
        }

        // A non-numeric or out-of-range label skips the vibration and leaves the message empty.
        setMessage(message);
        dispatchResult(this);
    }

}
