/*
 * Checks the NFC beam setting, read with SettingsUtils.isNfcBeamEnabled(), against a two-digit
 * pattern decoded from the hex label. stop() converts and pads the label, compares the setting,
 * sets active and dispatches. start() dispatches without evaluating anything. The rule digit
 * chooses between active-on-match and active-on-mismatch.
 */
package app.automation;

import app.base.ActionType;
import app.base.BaseAction;
import app.util.ConversionUtils;
import app.util.SettingsUtils;

import com.zendeno.libs.core.AppCore;

public class NfcBeamCondition extends BaseAction {
    public NfcBeamCondition() {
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
            // Two bits: expected state, then rule
            final String lBinary = ConversionUtils.hexToBinary(getLabel());
            final String paddingPattern = ConversionUtils.padNumber(lBinary, 2);

            if (paddingPattern != null) {
                if (paddingPattern.length() == 2) {
                    // The first bit is the expected radio state and the second is the rule. Any
                    // pattern that is not exactly two characters skips setActive.
                    final String radioState = paddingPattern.substring(0, 1);
                    final String rule = paddingPattern.substring(1, 2);
                    // Read only after the pattern passes the length check, so a bad label never
                    // queries the setting.
                    final boolean actualState = SettingsUtils.isNfcBeamEnabled();

                    // Rule "1" is active when the radio matches the expected bit, and any other
                    // rule is active when they differ. Example: "01" with the radio off is active.
                    if (rule.equals("1")) {
                        // Both rule branches test the same two cases; only the values assigned to
                        // active swap between them.
                        if (actualState && radioState.equals("1")) {
                            setActive(true);
                        } else if (!actualState && radioState.equals("0")) {
                            setActive(true);
                        } else {
                            setActive(false);
                        }
                    } else {
                        // Example: pattern "10" with beam on matches the expected 1, and rule 0
                        // inverts it, so active is false. With beam off, active is true.
                        if (actualState && radioState.equals("1")) {
                            setActive(false);
                        } else if (!actualState && radioState.equals("0")) {
                            setActive(false);
                        } else {
                            setActive(true);
                        }
                    }
                }
            }
        } catch (Exception e) {
            // Conversion or state-read failures leave the active state unchanged. The result is
            // still dispatched.
            AppCore.printException(e);
        }
        dispatchResult(this);
    }
}
