/*
 * Sets a ringtone, chosen by the title given in the label, with type 4 when stop runs; start only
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

public class TertiaryRingtoneTask extends BaseAction {
    private final ResourceHelper mResources;

    public TertiaryRingtoneTask() {
        super(ActionType.TASK);
        this.mResources = AppCore.getInstance().getManager();
    }

    @Override
    public void start() {
        super.start();
        setMessage(mResources.getString(R.string.task_ringtone_3_ignored));
        dispatchResult(this);
    }

    @Override
    public void stop() {
        super.stop();
        final int mResultSetTones = AudioUtils.setRingtoneByTitle(getLabel(), 4);
        // Any result but 1 only shows a not-found toast; the dispatched message still names the
        // label as set.
        if (mResultSetTones != 1) {
            NotificationUtils.showToast(mResources.getString(R.string.task_ringtone_err_not_found));
        }

        setMessage(mResources.getString(R.string.task_ringtone_3) + " " + this.getLabel());
        dispatchResult(this);
    }
}
