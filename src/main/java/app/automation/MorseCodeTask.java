/*
 * Vibrates the label text as Morse code after resolving its placeholders. start only reports a
 * skipped result, and stop runs the vibration.
 */
package app.automation;

import app.base.ActionType;
import app.base.BaseAction;
import app.settings2.ResourceHelper;
import app.util.MorseVibrator;

import com.zendeno.libs.core.AppCore;
import com.zendeno.nfctasks.R;

public class MorseCodeTask extends BaseAction {

    private final ResourceHelper strings = AppCore.getInstance().getManager();

    public MorseCodeTask() {
        super(ActionType.TASK);
    }

    @Override
    public void start() {
        super.start();
        setMessage(strings.getString(R.string.task_morse_code_ignored));
        dispatchResult(this);
    }

    @Override
    public void stop() {
        super.stop();
        try {
            MorseVibrator.vibrateMorse(resolvePlaceholders(getLabel()));
        } catch (Exception ex) {
            // Failures are only logged, so the success message is reported even when the vibration
            // call threw.
            AppCore.printException(ex);
        }
        setMessage(strings.getString(R.string.task_morse_code));
        dispatchResult(this);
    }
}
