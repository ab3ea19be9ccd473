/*
 * Sets the ringer mode from a label of "0" to "5": the first three labels pick mute, vibrate or
 * normal directly, and the last three switch between two modes based on the current profile from
 * AudioUtils. stop() applies the change and reports a message naming the resulting mode; start()
 * only reports the task as ignored.
 */
package app.automation;

import app.base.ActionType;
import app.base.BaseAction;
import app.settings2.ResourceHelper;
import app.util.AudioUtils;
import com.zendeno.libs.core.AppCore;
import com.zendeno.nfctasks.R;

public class SoundProfileTask extends BaseAction {

    // Variables
    private final ResourceHelper resources;

    /**
     * Constructor
     */
    public SoundProfileTask() {
        super(ActionType.TASK);

        // Init variables
        this.resources = AppCore.getInstance().getManager();
    }

    @Override
    public void start() {
        super.start();
        setMessage(resources.getString(R.string.task_sound_profile_ignored));
        dispatchResult(this);
    }

    @Override
    public void stop() {
        super.stop();

        // setRingerMode is called with 1, 2 and 3, while getSoundProfile is compared against 0, 1
        // and 2, so the two numberings are not the same.
        String label = this.getLabel();
        String message = "";

        // Cases
        if ("0".equals(label)) {
            // Mute mode
            AudioUtils.setRingerMode(1);
            message = resources.getString(R.string.task_sound_profile_mute);

        } else if ("1".equals(label)) {
            // Vibrate mode
            AudioUtils.setRingerMode(2);
            message = resources.getString(R.string.task_sound_profile_vibrate);

        } else if ("2".equals(label)) {
            // Normal mode
            AudioUtils.setRingerMode(3);
            message = resources.getString(R.string.task_sound_profile_normal);

        } else if ("3".equals(label)) {
            // Mute / Normal mode
            if (AudioUtils.getSoundProfile() == 1 || AudioUtils.getSoundProfile() == 0) {
                // Current profile is 1 or 0: switch to normal
                AudioUtils.setRingerMode(3);
                // Example: label "3" while the profile is 2 takes the else branch below and
                // switches to mute.
                message = resources.getString(R.string.task_sound_profile_normal);
            } else {
                // Otherwise switch to mute
                AudioUtils.setRingerMode(1);
                message = resources.getString(R.string.task_sound_profile_mute);
            }

        } else if ("4".equals(label)) {
            // Vibrate / Normal mode
            if (AudioUtils.getSoundProfile() == 2) {
                // Current profile is 2: switch to normal
                AudioUtils.setRingerMode(3);
                // Example: label "4" while the profile is 1 fails the check above and switches to
                // vibrate.
                message = resources.getString(R.string.task_sound_profile_normal);
            } else {
                // Otherwise switch to vibrate
                AudioUtils.setRingerMode(2);
                message = resources.getString(R.string.task_sound_profile_vibrate);
            }

        } else if ("5".equals(label)) {
            // Mute / Vibrate mode
            if (AudioUtils.getSoundProfile() == 1 || AudioUtils.getSoundProfile() == 0) {
                // Current profile is 1 or 0: switch to vibrate
                AudioUtils.setRingerMode(2);
                // Profiles 0 and 1 are treated alike here, as for label "3"; every other value
                // leads to mute.
                message = resources.getString(R.string.task_sound_profile_vibrate);
            } else {
                // Otherwise switch to mute
                AudioUtils.setRingerMode(1);
                message = resources.getString(R.string.task_sound_profile_mute);
            }
        }

        // A label outside "0" to "5", or null, leaves the ringer unchanged and the message empty.
        setMessage(message);
        dispatchResult(this);
    }

}
