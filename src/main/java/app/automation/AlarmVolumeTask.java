/*
 * Task that sets the alarm stream volume to the level in the label and reports a localized message
 * containing that label. start reports only an ignored message. stop parses the level, checks it
 * against the stream maximum, sets the volume and dispatches.
 */
package app.automation;

import android.media.AudioManager;

import com.zendeno.libs.core.AppCore;
import com.zendeno.nfctasks.R;

import app.base.ActionType;
import app.base.BaseAction;
import app.settings2.ResourceHelper;
import app.util.AudioUtils;

public class AlarmVolumeTask extends BaseAction {

    private final ResourceHelper strings = AppCore.getInstance().getManager();

    public AlarmVolumeTask() {
        super(ActionType.TASK);
    }

    @Override
    public void start() {
        super.start();
        setMessage(strings.getString(R.string.task_sound_level_3_ignored));
        dispatchResult(this);
    }

    @Override
    public void stop() {
        super.stop();
        // Starts at -1 so an unparsable label fails the range check.
        int level = -1;
        try {
            // A label that is not an integer is logged and leaves the level at -1, so no volume is
            // set and the message stays empty.
            level = Integer.parseInt(getLabel());
        } catch(Exception ignore) {
            AppCore.printException(ignore);
        }
        String strResult = "";
        // Stream argument 4 must match in getMaxVolume and setVolume. Out-of-range levels leave
        // the message empty.
        if(! (level<0 || level> AudioUtils.getMaxVolume(AudioManager.STREAM_ALARM)) ) {
            AudioUtils.setVolume(level, AudioManager.STREAM_ALARM);
            strResult = strings.getString(R.string.task_sound_level_3) + " "
                    + getLabel();
        }
        setMessage(strResult);
        dispatchResult(this);
    }
}
