/*
 * Sets the voice-call stream volume to the label's level. start() only records the ignored message
 * and dispatches. stop() parses the level, applies it when it is within range, and reports the raw
 * label, dispatching in every case.
 */
package app.automation;

import android.media.AudioManager;

import app.base.ActionType;
import app.base.BaseAction;
import app.settings2.ResourceHelper;
import app.util.AudioUtils;

import com.zendeno.libs.core.AppCore;
import com.zendeno.nfctasks.R;

public class VoiceCallVolumeTask extends BaseAction {

    private final ResourceHelper strings = AppCore.getInstance().getManager();

    public VoiceCallVolumeTask() {
        super(ActionType.TASK);
    }

    @Override
    public void start() {
        super.start();
        setMessage(strings.getString(R.string.task_sound_level_7_ignored));
        dispatchResult(this);
    }

    @Override
    public void stop() {
        super.stop();
        int value;
        try {
            // An unparseable label becomes -1, so it fails the range check below.
            value = Integer.parseInt(getLabel());
        } catch (Exception ex) {
            AppCore.printException(ex);
            value = -1;
        }
        String message = "";
        // Only 0 through the maximum, inclusive, is applied. For example, with a maximum of 15,
        // "20" changes nothing and leaves the message empty.
        if (value >= 0 && value <= AudioUtils.getMaxVolume(AudioManager.STREAM_VOICE_CALL)) {
            AudioUtils.setVolume(value, AudioManager.STREAM_VOICE_CALL);
            // The raw label is appended, so "05" sets level 5 but the message shows "05".
            message = strings.getString(R.string.task_sound_level_7) + " " + getLabel();
        }
        setMessage(message);
        dispatchResult(this);
    }
}
