/*
 * Sets a ringtone, chosen by the title given in the label, with type 2 when stop runs; start only
 * reports the ignored message.
 */
package app.automation;

import app.base.ActionType;
import app.base.BaseAction;
import app.settings2.ResourceHelper;
import app.util.AudioUtils;
import app.util.NotificationUtils;

import com.zendeno.libs.core.AppCore;
import com.zendeno.nfctasks.R;

public class SecondaryRingtoneTask extends BaseAction {
    private final ResourceHelper mResources;

    public SecondaryRingtoneTask() {
        super(ActionType.TASK);
        this.mResources = AppCore.getInstance().getManager();
    }

    @Override
    public void start() {
        super.start();
        setMessage(mResources.getString(R.string.task_ringtone_2_ignored));
        dispatchResult(this);
    }

    @Override
    public void stop() {
        super.stop();
        final int mResultSetTones = AudioUtils.setRingtoneByTitle(this.getLabel(), 2);
        // Any result other than 1 shows a not-found toast, yet the message naming the label is
        // dispatched either way.
        if (mResultSetTones != 1) {
            NotificationUtils.showToast(mResources.getString(R.string.task_ringtone_err_not_found));
        }

        setMessage(mResources.getString(R.string.task_ringtone_2) + " " + this.getLabel());
        dispatchResult(this);
    }
}
