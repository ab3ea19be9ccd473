/*
 * Compares the voice-call stream volume with a threshold from the label, then sets the action
 * active or inactive and dispatches it; start dispatches without evaluating.
 */
package app.automation;

import android.media.AudioManager;

import app.base.ActionType;
import app.base.BaseAction;
import app.util.AudioUtils;

import com.zendeno.libs.core.AppCore;

public class VoiceCallVolumeCondition extends BaseAction {
    public VoiceCallVolumeCondition() {
        super(ActionType.CONDITION);
    }

    @Override
    public void start() {
        super.start();
        dispatchResult(this);
    }

    @Override
    public void stop() {
        super.stop();

        try {
            // Label format: comparison|threshold|expected result
            final String[] lS = getLabel().split("\\|");
            if (lS.length == 3) {
                int value, volumeValue;
                // Only "0" selects less-than; any other value selects greater-than, and a volume
                // equal to the threshold never matches.
                boolean inferior = lS[0].equals("0");
                value = Integer.parseInt(lS[1]);
                String defaultValue = lS[2];
                volumeValue = AudioUtils.getCurrentVolume(AudioManager.STREAM_VOICE_CALL);
                boolean result = false;
                if (!inferior && volumeValue > value) {
                    result = true;
                } else if (inferior && volumeValue < value) {
                    result = true;
                }

                // Unless the third field is "1", the outcome is inverted. For example, "0|5|1"
                // with volume 3 gives active, and "1|5|0" with volume 7 gives inactive.
                setActive(result ? defaultValue.equals("1") : !defaultValue.equals("1"));
            }
        } catch (Exception e) {
            // A non-numeric threshold lands here and leaves the active flag unchanged; a label
            // without exactly three fields skips evaluation the same way.
            AppCore.printException(e);
        }

        dispatchResult(this);
    }
}
