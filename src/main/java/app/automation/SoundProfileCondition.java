/*
 * Compares the current sound profile from AudioUtils with the profile named in the label and sets
 * the active flag. start() only dispatches. stop() shifts the profile to the task's numbering,
 * compares the two as strings, and dispatches, also after a logged exception.
 */
package app.automation;

import com.zendeno.libs.core.AppCore;

import app.base.ActionType;
import app.base.BaseAction;
import app.util.AudioUtils;

/**
 * Condition on the sound profile (TASK_COND_IS_SOUND_PROFILE), from a label in the form
 * "profile|1 or 0". The profile is numbered as in SoundProfileTask: 0 mute, 1 vibrate, 2 normal.
 */
public class SoundProfileCondition extends BaseAction {

    public SoundProfileCondition() {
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
            // Label is "profile|status". Any other field count leaves active unchanged.
            String[] datas = getLabel().split("\\|");
            if (datas.length == 2) {
                String profile = datas[0];
                String statusValue = datas[1];
                // getSoundProfile counts from 1 (1 silent, 2 vibrate, 3 normal, 0 unknown).
                if (profile.equals(String.valueOf(AudioUtils.getSoundProfile() - 1))) {
                    // Example: in vibrate mode getSoundProfile gives 2, shifted to "1", so "1|1"
                    // is active and "1|0" inactive; an unknown profile shifts to "-1", which none
                    // of the profiles 0 to 2 match.
                    setActive(statusValue.equals("1"));
                } else {
                    setActive(!statusValue.equals("1"));
                }
            }

        } catch (Exception e) {
            AppCore.printException(e);
        }
        dispatchResult(this);
    }
}
