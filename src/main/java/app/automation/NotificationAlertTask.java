/*
 * Posts a notification built from the label when stop runs. An optional bracketed title is split
 * off first, then placeholders are resolved in both title and body. start only reports the ignored
 * message.
 */
package app.automation;

import app.base.ActionType;
import app.base.BaseAction;
import app.settings2.ResourceHelper;
import app.util.NotificationUtils;

import com.zendeno.libs.core.AppCore;
import com.zendeno.nfctasks.R;

public class NotificationAlertTask extends BaseAction {
    private final ResourceHelper mResources;

    public NotificationAlertTask() {
        super(ActionType.TASK);
        this.mResources = AppCore.getInstance().getManager();
    }

    @Override
    public void start() {
        super.start();

        setMessage(mResources.getString(R.string.task_notification_alert_ignored));
        dispatchResult(this);
    }

    @Override
    public void stop() {
        super.stop();

        String mTitleNotification = "";
        String mMessageNotification = this.getLabel();
        // Optional title prefix : [TITLE]Texte
        if (mMessageNotification.startsWith("[") && mMessageNotification.contains("]")) {
            // The split happens at the first ']': "[Home]Door open" gives title "Home" and body
            // "Door open". A label without ']' keeps an empty title and uses the whole label as
            // the body.
            mTitleNotification = mMessageNotification.substring(1, mMessageNotification.indexOf("]"));
            mMessageNotification = mMessageNotification.substring(mMessageNotification.indexOf("]") + 1);
        }

        // Placeholders are resolved after the split, so a resolved value containing ']' cannot
        // move the title boundary.
        final String mTitleNotificationReplaced = this.resolvePlaceholders(mTitleNotification);
        final String mMessageNotificationReplaced = this.resolvePlaceholders(mMessageNotification);

        NotificationUtils.showNotification(R.drawable.ic_notification, mTitleNotificationReplaced, mMessageNotificationReplaced, mTitleNotificationReplaced);

        setMessage(mResources.getString(R.string.task_notification_alert));
        dispatchResult(this);
    }
}
