/*
 * Sets the phone ringtone to the one whose title equals the label when stop() runs; start() only
 * reports the task as ignored.
 */
package app.automation;

import android.media.RingtoneManager;

import app.base.ActionType;
import app.base.BaseAction;
import app.settings2.ResourceHelper;
import app.util.AudioUtils;
import app.util.NotificationUtils;
import com.zendeno.libs.core.AppCore;
import com.zendeno.nfctasks.R;

public class RingtoneTask extends BaseAction {

    // Variables
    private final ResourceHelper resources;

    /**
     * Constructor
     */
    public RingtoneTask() {
        super(ActionType.TASK);

        // Init variables
        this.resources = AppCore.getInstance().getManager();
    }

    @Override
    public void start() {
        super.start();
        setMessage(resources.getString(R.string.task_ringtone_1_ignored));
        dispatchResult(this);
    }

    @Override
    public void stop() {
        super.stop();

        // A result of 1 means the title was found and set; any other value is treated as not
        // found.
        int res = AudioUtils.setRingtoneByTitle(this.getLabel(), RingtoneManager.TYPE_RINGTONE);
        if (res != 1)  {
            // The toast is the only sign of a lookup failure; the message below is built the same
            // way in both cases and names the label.
            NotificationUtils.showToast(resources.getString(R.string.task_ringtone_err_not_found));
        }

        // Set message
        setMessage(resources.getString(R.string.task_ringtone_1) + " " + this.getLabel());

        // Return
        dispatchResult(RingtoneTask.this);
    }

}
