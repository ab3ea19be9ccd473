/*
 * Sets the system haptic feedback setting from a label code: "1" on, "0" off, "2" inverts the
 * current value. start only reports a skipped result; stop applies the change and reports the
 * matching message.
 */
package app.automation;

import app.base.ActionType;
import app.base.BaseAction;
import app.settings2.ResourceHelper;
import app.util.SettingsUtils;

import com.zendeno.libs.core.AppCore;
import com.zendeno.nfctasks.R;

public class HapticFeedbackTask extends BaseAction {

    private final ResourceHelper strings = AppCore.getInstance().getManager();

    public HapticFeedbackTask() {
        super(ActionType.TASK);
    }

    @Override
    public void start() {
        super.start();
        setMessage(strings.getString(R.string.task_haptic_feedback_ignored));
        dispatchResult(this);
    }

    @Override
    public void stop() {
        super.stop();
        String state = getLabel();
        String message = "";
        if ("1".equals(state)) {
            SettingsUtils.setHapticFeedback(true);
            message = strings.getString(R.string.task_haptic_feedback_on);
        } else if ("0".equals(state)) {
            SettingsUtils.setHapticFeedback(false);
            message = strings.getString(R.string.task_haptic_feedback_off);
        } else if ("2".equals(state)) {
            // The toggle reads the current setting through SettingsUtils and writes its opposite.
            SettingsUtils.setHapticFeedback(!SettingsUtils.isHapticFeedbackEnabled());
            message = strings.getString(R.string.task_haptic_feedback_toggle);
        }
        // Any other label, including null, skips every branch because equals is called on the
        // literals, and an empty message is reported.
        setMessage(message);
        dispatchResult(this);
    }
}
