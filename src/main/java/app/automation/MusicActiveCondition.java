/*
 * Tests whether audio playback is active against a two-digit pattern decoded from the hex label,
 * and sets active from the result. start() dispatches straight away. stop() decodes the label,
 * reads AudioUtils.isMusicActive() and applies the match or mismatch rule. It dispatches on every
 * path; a caught exception leaves active unchanged.
 */
package app.automation;

import com.zendeno.libs.core.AppCore;

import app.base.ActionType;
import app.base.BaseAction;
import app.util.AudioUtils;
import app.util.ConversionUtils;

/**
 * Condition on whether music is playing.
 */
public class MusicActiveCondition extends BaseAction {

    public MusicActiveCondition() {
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
            // Only a two-character result is used: its first character is the expected playing
            // state, its second the equality flag. Any other length changes nothing.
            String bytes = ConversionUtils.padNumber(ConversionUtils.hexToBinary(getLabel()), 2);

            if (bytes != null && bytes.length() == 2) {
                String flagState = bytes.substring(0, 1);
                String equality = bytes.substring(1, 2);

                // Read only after the label is validated, so a bad label never queries the audio
                // state.
                boolean isMusicPlaying = AudioUtils.isMusicActive();
                // With equality "1", the condition is active when the actual state matches the
                // expected one. Otherwise it is active when they differ.
                if (equality.equals("1")) {
                    // Example: digits "01" while playing mean expected 0 with flag 1. The state
                    // differs, so active is false.
                    if (isMusicPlaying && flagState.equals("1")) {
                        setActive(true);
                    } else if (!isMusicPlaying && flagState.equals("0")) {
                        setActive(true);
                    } else {
                        setActive(false);
                    }
                } else {
                    if (isMusicPlaying && flagState.equals("1")) {
                        setActive(false);
                    } else if (!isMusicPlaying && flagState.equals("0")) {
                        setActive(false);
                    } else {
                        setActive(true);
                    }
                }
            }
        } catch (Exception ex) {
            AppCore.printException(ex);
        }

        // Runs after the catch too, so a result is always reported.
        dispatchResult(this);
    }
}
