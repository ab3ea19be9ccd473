/*
 * Posts a big-picture notification built from the label when stop runs, using the wear background
 * drawable as the picture; start only reports the ignored message. An optional bracketed title is
 * split off first, then placeholders are resolved in both parts.
 */
package app.automation;

import android.graphics.BitmapFactory;

import app.base.ActionType;
import app.base.BaseAction;
import app.settings2.ResourceHelper;
import app.util.NotificationUtils;

import com.zendeno.libs.core.AppCore;
import com.zendeno.nfctasks.R;

public class WearNotificationTask extends BaseAction {
    private final ResourceHelper mResources;

    public WearNotificationTask() {
        super(ActionType.TASK);
        this.mResources = AppCore.getInstance().getManager();
    }

    @Override
    public void start() {
        super.start();

        setMessage(mResources.getString(R.string.task_wear_notification_ignored));
        dispatchResult(this);
    }

    @Override
    public void stop() {
        super.stop();

        String mTitleNotification = "";
        String mMessageNotification = this.getLabel();
        // Optional title prefix : [TITLE]Texte
        if (mMessageNotification.startsWith("[") && mMessageNotification.contains("]")) {
            // For example, "[Run]Start now" gives title "Run" and body "Start now"; without ']'
            // the title stays empty and the whole label becomes the body.
            mTitleNotification = mMessageNotification.substring(1, mMessageNotification.indexOf("]"));
            mMessageNotification = mMessageNotification.substring(mMessageNotification.indexOf("]") + 1);
        }

        final String mTitleNotificationReplaced = this.resolvePlaceholders(mTitleNotification);
        final String mMessageNotificationReplaced = this.resolvePlaceholders(mMessageNotification);
        // The picture is decoded from resources again on each run.
        NotificationUtils.showBigPictureNotification(R.drawable.ic_notification, mTitleNotificationReplaced, mMessageNotificationReplaced, BitmapFactory.decodeResource(mResources.getResources(), R.drawable.wear_background));

        setMessage(mResources.getString(R.string.task_wear_notification));
        dispatchResult(this);
    }
}
