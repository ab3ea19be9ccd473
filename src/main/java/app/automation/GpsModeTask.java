/*
 * Turns location on, off or toggles it from a label code: "1" on, "0" off, "2" flips the current
 * GPS state. start only reports a skipped result; stop applies the change and reports.
 */
package app.automation;

import app.base.ActionType;
import app.base.BaseAction;
import app.settings2.ResourceHelper;
import app.util.RadioControl;

import com.zendeno.libs.core.AppCore;
import com.zendeno.nfctasks.R;

public class GpsModeTask extends BaseAction {

    private final ResourceHelper strings = AppCore.getInstance().getManager();

    public GpsModeTask() {
        super(ActionType.TASK);
    }

    @Override
    public void start() {
        super.start();
        setMessage(strings.getString(R.string.task_gps_ignored));
        dispatchResult(this);
    }

    @Override
    public void stop() {
        super.stop();
        String state = getLabel();
        String message = "";
        try {
            if ("1".equals(state)) {
                RadioControl.setLocationMode(true);
                message = strings.getString(R.string.task_gps_on);
            } else if ("0".equals(state)) {
                RadioControl.setLocationMode(false);
                message = strings.getString(R.string.task_gps_off);
            } else if ("2".equals(state)) {
                // The toggle reads the current state first, so an enabled GPS is switched off and
                // a disabled one on.
                RadioControl.setLocationMode(!RadioControl.isGpsEnabled());
                message = strings.getString(R.string.task_gps_toggle);
            }
        } catch (Exception ex) {
            AppCore.printException(ex);
            // Any exception from RadioControl replaces the message with the root-required text.
            message = strings.getString(R.string.task_need_root);
        }
        // A label outside "0", "1" and "2" changes nothing and reports an empty message.
        setMessage(message);
        dispatchResult(this);
    }
}
