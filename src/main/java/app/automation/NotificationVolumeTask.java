/*
 * Sets the notification stream volume to the integer given as the label. start() reports an
 * ignored message. stop() parses the level and checks it against 0 and AudioUtils.getMaxVolume for
 * STREAM_NOTIFICATION. It then sets the volume and reports the level.
 */
package app.automation;

import android.media.AudioManager;

import com.zendeno.libs.core.AppCore;
import com.zendeno.nfctasks.R;

import app.base.ActionType;
import app.base.BaseAction;
import app.settings2.ResourceHelper;
import app.util.AudioUtils;

public class NotificationVolumeTask extends BaseAction {

    /**
     * Resolved once per instance, and used for both the ignored message and the success message.
     */
    private final ResourceHelper resources = AppCore.getInstance().getManager();

    public NotificationVolumeTask() {
        super(ActionType.TASK);
    }

    @Override
    public void start() {
        super.start();
        setMessage(resources.getString(R.string.task_sound_level_5_ignored));
        dispatchResult(this);
    }

    @Override
    public void stop() {
        super.stop();
        // -1 is the fallback: an unparsable label stays -1, fails the range check, and leaves the
        // volume unchanged with an empty message.
        int level = -1;
        try {
            level = Integer.parseInt(getLabel());
        } catch (Exception e) {
            AppCore.printException(e);
        }
        String label;
        // Valid levels run from 0 to the stream's maximum, inclusive.
        if (level < 0 || level > AudioUtils.getMaxVolume(AudioManager.STREAM_NOTIFICATION)) {
            //Invalid volume level
            label = "";
        } else {
            AudioUtils.setVolume(level, AudioManager.STREAM_NOTIFICATION);
            // The raw label is echoed, so "+3" parses to 3 but is reported as "+3".
            label = resources.getString(R.string.task_sound_level_5) + " " + getLabel();
        }
        setMessage(label);
        dispatchResult(this);
    }
}
