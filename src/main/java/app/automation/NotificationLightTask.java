/*
 * Turns the pulsing notification light on or off, or flips it, based on a one-character label and
 * using ScreenSettings. start() reports an ignored message without changing anything. stop()
 * applies the mode and reports the matching message.
 */
package app.automation;

import com.zendeno.libs.core.AppCore;
import com.zendeno.nfctasks.R;

import app.base.ActionType;
import app.base.BaseAction;
import app.settings2.ResourceHelper;
import app.util.ScreenSettings;

/**
 * Task that turns the pulsing notification light on, off or toggles it.
 */
public class NotificationLightTask extends BaseAction {
    private final ResourceHelper resources = AppCore.getInstance().getManager();

    public NotificationLightTask() {
        super(ActionType.TASK);
    }

    @Override
    public void start() {
        super.start();
        setMessage(resources.getString(R.string.task_notification_light_ignored));
        dispatchResult(this);
    }

    @Override
    public void stop() {
        super.stop();

        String status = "";

        // "1" turns it on, "0" off and "2" toggles it. Any other value changes nothing and sends
        // an empty message.
        String mode = getLabel();

        // The constant is placed first, so a null label compares as false in every branch and
        // falls through with no change.
        if ("1".equals(mode)) {
            ScreenSettings.setNotificationLightPulse(true);
            status = resources.getString(R.string.task_notification_light_on);
        } else if ("0".equals(mode)) {
            ScreenSettings.setNotificationLightPulse(false);
            status = resources.getString(R.string.task_notification_light_off);
        } else if ("2".equals(mode)) {
            // Reads the current setting and writes its inverse, so two toggles in a row restore
            // the original state if nothing else changes it in between.
            ScreenSettings.setNotificationLightPulse(!ScreenSettings.isNotificationLightPulseEnabled());
            status = resources.getString(R.string.task_notification_light_toggle);
        }

        setMessage(status);
        dispatchResult(this);
    }

}
