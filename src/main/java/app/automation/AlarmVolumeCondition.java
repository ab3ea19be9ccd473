/*
 * Condition comparing the alarm stream's current volume with a threshold from a label in the form
 * "direction|level|expected". stop splits the label and tests strictly above or below. It then
 * sets active to that result when the expected field is "1", or to its inverse otherwise. start
 * only dispatches; stop dispatches after evaluation whatever happened.
 */
package app.automation;

import android.media.AudioManager;

import app.base.ActionType;
import app.base.BaseAction;
import app.util.AudioUtils;

import com.zendeno.libs.core.AppCore;

public class AlarmVolumeCondition extends BaseAction {

    public AlarmVolumeCondition() {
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
            String[] data = getLabel().split("\\|");
            // data[0] "0" selects "current below level"; any other value selects "current above
            // level".
            if (data.length == 3) {
                final boolean toCompare = data[0].equals("0");
                // A non-numeric level throws here and is caught below, which leaves the active
                // state unchanged.
                final int volumeLevel = Integer.parseInt(data[1]);
                final String isGoodVolume = data[2];
                int currentVolume;
                currentVolume = AudioUtils.getCurrentVolume(AudioManager.STREAM_ALARM);
                // Equality never matches either way. With level 5 and current volume 5, doIt is
                // false and the else branch decides.
                boolean doIt = (!toCompare && currentVolume > volumeLevel) ||
                        (toCompare && currentVolume < volumeLevel);
                if (doIt) {
                    setActive(isGoodVolume.equals("1"));
                } else {
                    setActive(!isGoodVolume.equals("1"));
                }
            }
        } catch (Exception ex) {
            AppCore.printException(ex);
        }
        dispatchResult(this);
    }
}
