/*
 * Sets the ring-stream volume to the level in the label. start() only records the ignored message
 * and dispatches. stop() parses and range-checks the level, applies it through AudioUtils, and
 * reports the level in the message, or leaves the message empty when nothing was set.
 */
package app.automation;

import android.media.AudioManager;

import com.zendeno.libs.core.AppCore;
import com.zendeno.nfctasks.R;

import app.base.ActionType;
import app.base.BaseAction;
import app.settings2.ResourceHelper;
import app.util.AudioUtils;

public class RingVolumeTask extends BaseAction {
    /**
     * Resource lookup taken from AppCore when the task is built and used for both messages.
     */
    private final ResourceHelper resources = AppCore.getInstance().getManager();

    public RingVolumeTask() {
        super(ActionType.TASK);
    }

    @Override
    public void start() {
        super.start();
        setMessage(resources.getString(R.string.task_sound_level_1_ignored));
        dispatchResult(this);
    }

    @Override
    public void stop() {
        super.stop();
        String status = "";

        // -1 marks an invalid level. A parse failure or a value outside 0..max ring volume leaves
        // the volume unchanged and the message empty.
        int number = -1;
        try {
            // Surrounding spaces or a decimal make parseInt throw, so "3 " is rejected just like
            // "abc".
            number = Integer.parseInt(getLabel());
        } catch (Exception e) {
            AppCore.printException(e);
        }
        // The maximum itself is accepted; with a maximum of 7, levels 0..7 pass.
        if (number < 0 || number > AudioUtils.getMaxVolume(AudioManager.STREAM_RING)) {
            number = -1;
        }

        if (number >= 0) {
            /* 设置音量 */
            AudioUtils.setVolume(number, AudioManager.STREAM_RING);
            // The status echoes the raw label, not the parsed number.
            status = resources.getString(R.string.task_sound_level_1) + " " + getLabel();
        }

        setMessage(status);
        dispatchResult(this);
    }

}
