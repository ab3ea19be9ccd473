/*
 * Checks the current ring-stream volume against a threshold taken from the label and sets the
 * condition's active flag from the outcome. start() only dispatches the result as it stands.
 * stop() parses the label, reads the volume through AudioUtils, compares the two and then
 * dispatches.
 */
package app.automation;

import android.media.AudioManager;

import com.zendeno.libs.core.AppCore;

import app.base.ActionType;
import app.base.BaseAction;
import app.util.AudioUtils;

public class RingVolumeCondition extends BaseAction {

    public RingVolumeCondition() {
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
            // The label is "op|threshold|status". Op "0" matches when the volume is below the
            // threshold; any other op matches when it is above. Equal never matches.
            String[] data = getLabel().split("\\|");
            // Any other field count skips the check and leaves active as it was.
            if (data.length == 3) {
                boolean isGreater = data[0].equals("0");
                // A non-numeric threshold throws here; the catch logs it, active stays unchanged
                // and the result is still dispatched.
                int checkStatus = Integer.parseInt(data[1]);
                String status = data[2];

                int volume = AudioUtils.getCurrentVolume(AudioManager.STREAM_RING);

                // With label "0|5|1" and a volume of 3, 3 < 5 matches and active becomes true; at
                // volume 5 nothing matches and active becomes false.
                boolean result = false;

                // Used to compare volume
                if (!isGreater && volume > checkStatus || isGreater && volume < checkStatus) {
                    result = true;
                }

                // Status "1" makes a match active; any other status inverts the outcome.
                if (result) {
                    setActive(status.equals("1"));
                } else {
                    setActive(!status.equals("1"));
                }
            }
        } catch (Exception e) {
            AppCore.printException(e);
        }
        dispatchResult(this);
    }
}
