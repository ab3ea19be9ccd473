/*
 * Condition that compares the current DTMF stream volume from AudioUtils with a threshold from the
 * label. It sets the active state from that comparison and an expected-result flag. start() only
 * reports the current state. stop() evaluates and always dispatches once.
 */
package app.automation;

import android.media.AudioManager;

import app.base.ActionType;
import app.base.BaseAction;
import app.util.AudioUtils;

import com.zendeno.libs.core.AppCore;

public class DtmfVolumeCondition extends BaseAction {
    public DtmfVolumeCondition() {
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
            // Any other part count skips evaluation and leaves the active state unchanged.
            if (lS.length == 3) {
                int value, volumeValue;
                // Any comparison value other than "0" means strictly greater. A volume equal to
                // the threshold never matches in either direction.
                boolean inferior = lS[0].equals("0");
                // Example: with volume 2, label "0|4|1" gives 2 < 4 and the condition is active.
                value = Integer.parseInt(lS[1]);
                String defaultValue = lS[2];
                // The volume is read only after the threshold parses, so a bad label never queries
                // it.
                volumeValue = AudioUtils.getCurrentVolume(AudioManager.STREAM_DTMF);
                boolean result = false;
                if (!inferior && volumeValue > value) {
                    result = true;
                } else if (inferior && volumeValue < value) {
                    result = true;
                }

                // Expected result "1" keeps the comparison result and any other value inverts it.
                // Example: volume 5 with label "1|3|0" gives 5 > 3, which is then inverted to
                // inactive.
                setActive(result ? defaultValue.equals("1") : !defaultValue.equals("1"));
            }
        } catch (Exception e) {
            // A non-numeric threshold lands here and leaves the active state unchanged. The result
            // is still dispatched.
            AppCore.printException(e);
        }

        dispatchResult(this);
    }
}
