/*
 * Task that sets the DTMF stream volume to the level given in the label, after checking the level
 * against the stream's maximum from AudioUtils. start() only reports the ignored message. stop()
 * applies the level and dispatches once.
 */
package app.automation;

import android.media.AudioManager;

import com.zendeno.libs.core.AppCore;
import com.zendeno.nfctasks.R;

import app.base.ActionType;
import app.base.BaseAction;
import app.settings2.ResourceHelper;
import app.util.AudioUtils;

public class DtmfVolumeTask extends BaseAction {

    private final ResourceHelper resources = AppCore.getInstance().getManager();

    public DtmfVolumeTask() {
        super(ActionType.TASK);
    }

    @Override
    public void start() {
        super.start();
        setMessage(resources.getString(R.string.task_sound_level_6_ignored));
        dispatchResult(this);
    }

    @Override
    public void stop() {
        super.stop();
        int level = -1;
        try {
            // The raw label is parsed with no trimming or placeholder resolution, so " 5" fails to
            // parse.
            level = Integer.parseInt(getLabel());
        } catch (Exception e) {
            AppCore.printException(e);
        }
        String label;
        // Valid levels run from 0 to the stream's maximum, inclusive. An unparsable label stays
        // -1, so the volume is unchanged and the message empty.
        if (level < 0 || level > AudioUtils.getMaxVolume(AudioManager.STREAM_DTMF)) {
            //Invalid volume level
            label = "";
        } else {
            AudioUtils.setVolume(level, AudioManager.STREAM_DTMF);
            // The message is the resource string, a space, then the raw label. Example: level 3
            // gives the string followed by " 3".
            label = resources.getString(R.string.task_sound_level_6) + " " + getLabel();
        }
        setMessage(label);
        dispatchResult(this);
    }
}
