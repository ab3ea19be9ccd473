/*
 * Sets the system-stream volume to the level in the label. start() only records the ignored
 * message and dispatches. stop() parses the level, applies it when it lies between 0 and the
 * stream's maximum inclusive, and reports the raw label in the message.
 */
package app.automation;

import android.media.AudioManager;

import com.zendeno.libs.core.AppCore;
import com.zendeno.nfctasks.R;

import app.base.ActionType;
import app.base.BaseAction;
import app.settings2.ResourceHelper;
import app.util.AudioUtils;

public class SystemVolumeTask extends BaseAction {

    private final ResourceHelper strings = AppCore.getInstance().getManager();

    public SystemVolumeTask() {
        super(ActionType.TASK);
    }

    @Override
    public void start() {
        super.start();
        setMessage(strings.getString(R.string.task_sound_level_4_ignored));
        dispatchResult(this);
    }

    @Override
    public void stop() {
        super.stop();
        // -1 stands for "no valid level", so a parse failure falls into the rejected range.
        int level = -1;
        try {
            level = Integer.parseInt(getLabel());
        } catch(Exception ignore) {
            AppCore.printException(ignore);
        }
        String strResult = "";
        // Stream argument 1 must match in getMaxVolume and setVolume. Out-of-range or unparsable
        // levels leave the message empty.
        if(! (level<0 || level> AudioUtils.getMaxVolume(AudioManager.STREAM_SYSTEM)) ) {
            AudioUtils.setVolume(level, AudioManager.STREAM_SYSTEM);
            // Example: with a maximum of 7, "7" is applied and reported after the level text,
            // while "8" changes nothing.
            strResult = strings.getString(R.string.task_sound_level_4) + " "
                    + getLabel();
        }
        setMessage(strResult);
        dispatchResult(this);
    }
}
