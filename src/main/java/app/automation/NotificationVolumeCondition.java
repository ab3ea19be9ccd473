/*
 * Evaluates a condition by comparing the current notification stream volume from AudioUtils with a
 * threshold. The label is "operator|volume|status": operator "0" tests below the threshold, any
 * other value tests above it. The status then decides whether a match makes the condition active
 * or inactive.
 */
package app.automation;

import android.media.AudioManager;

import app.base.ActionType;
import app.base.BaseAction;
import app.util.AudioUtils;
import com.zendeno.libs.core.AppCore;

public class NotificationVolumeCondition extends BaseAction {

    public NotificationVolumeCondition() {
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
            String[] workData = this.getLabel().split("\\|");

            // Read input data
            if (workData.length == 3) {
                // True selects a strict less-than test and false a strict greater-than test, so an
                // equal volume never matches.
                boolean operator = workData[0].equals("0");
                int wantedVolume = Integer.parseInt(workData[1]);
                String status = workData[2];

                // Get the value to check
                int currentVolume = AudioUtils.getCurrentVolume(AudioManager.STREAM_NOTIFICATION);

                // Comparison operator
                boolean isValid =
                        (!operator && currentVolume > wantedVolume) ||
                        (operator && currentVolume < wantedVolume);

                // Set result
                if (isValid) {
                    // Example: label "0|5|1" with volume 3 matches and becomes active; with volume
                    // 5 it does not match and becomes inactive.
                    setActive(status.equals("1"));
                } else {
                    setActive(!status.equals("1"));
                }

            }

        } catch (Exception e) {
            AppCore.printException(e);
        }

        // Also reached after a wrong part count or a parse error, in which case setActive was not
        // called.
        dispatchResult(this);
    }

}
