/*
 * Sets the notification interruption filter from a one-digit label when stop runs; start only
 * reports the ignored message. The labels "0" to "3" map to filter values 1 to 4, and each has its
 * own result message. Without notification policy access, or when setting the filter fails, a
 * toast is shown and the dispatched message stays empty. Any other label changes nothing and also
 * dispatches an empty message.
 */
package app.automation;

import app.base.ActionType;
import app.base.BaseAction;
import app.settings2.ResourceHelper;
import app.util.NotificationUtils;
import app.util.SettingsUtils;

import com.zendeno.libs.core.AppCore;
import com.zendeno.nfctasks.R;

public class DoNotDisturbPlusTask extends BaseAction {
    private final ResourceHelper mResources;

    public DoNotDisturbPlusTask() {
        super(ActionType.TASK);
        this.mResources = AppCore.getInstance().getManager();
    }

    @Override
    public void start() {
        super.start();
        setMessage(mResources.getString(R.string.task_donotdisturb_plus_ignored));
        dispatchResult(this);
    }

    @Override
    public void stop() {
        super.stop();
        // Stays empty unless a filter is set, so each failure path and any unknown label
        // dispatches an empty message.
        String mMsg = "";
        String paramsTask = getLabel();
        // Checked first because changing the filter needs notification policy access; without it,
        // no label is examined.
        if (SettingsUtils.isNotificationPolicyAccessGranted()) {
            if ("0".equals(paramsTask)) {
                // Each branch passes the label digit plus one, so label "2" sets filter 3 and
                // picks the _3 message.
                if (SettingsUtils.setInterruptionFilter(1)) {
                    mMsg = mResources.getString(R.string.task_donotdisturb_plus_1);
                } else {
                    NotificationUtils.showToast(mResources.getString(R.string.task_donotdisturb_plus_error_unknown));
                }
            } else if ("1".equals(paramsTask)) {
                if (SettingsUtils.setInterruptionFilter(2)) {
                    mMsg = mResources.getString(R.string.task_donotdisturb_plus_2);
                } else {
                    NotificationUtils.showToast(mResources.getString(R.string.task_donotdisturb_plus_error_unknown));
                }
            } else if ("2".equals(paramsTask)) {
                if (SettingsUtils.setInterruptionFilter(3)) {
                    mMsg = mResources.getString(R.string.task_donotdisturb_plus_3);
                } else {
                    NotificationUtils.showToast(mResources.getString(R.string.task_donotdisturb_plus_error_unknown));
                }
            } else if ("3".equals(paramsTask)) {
                if (SettingsUtils.setInterruptionFilter(4)) {
                    mMsg = mResources.getString(R.string.task_donotdisturb_plus_4);
                } else {
                    NotificationUtils.showToast(mResources.getString(R.string.task_donotdisturb_plus_error_unknown));
                }
            }
        } else {
            NotificationUtils.showToast(mResources.getString(R.string.task_donotdisturb_plus_error_access));
        }

        // Runs on every path, including failures, so the action always reports a result.
        setMessage(mMsg);
        dispatchResult(this);
    }
}
