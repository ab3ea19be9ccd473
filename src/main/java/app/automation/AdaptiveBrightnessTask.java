/*
 * Task whose start only reports an ignored message. Its stop parses the label as a brightness
 * level, checks it against ScreenSettings.getMaxBrightness, turns on automatic brightness mode and
 * applies the level, then dispatches a message naming the level. Both start and stop end with
 * dispatchResult, so each phase reports once.
 */
package app.automation;

import app.base.ActionType;
import app.base.BaseAction;
import app.settings2.ResourceHelper;
import app.util.ScreenSettings;

import com.zendeno.libs.core.AppCore;
import com.zendeno.nfctasks.R;

/**
 * Task that switches the screen to adaptive (automatic) brightness and sets its level, 0 to 255.
 */
public class AdaptiveBrightnessTask extends BaseAction {

    /**
     * Resource helper used by both phases to look up the localized message strings.
     */
    private final ResourceHelper strings = AppCore.getInstance().getManager();

    public AdaptiveBrightnessTask() {
        super(ActionType.TASK);
    }

    @Override
    public void start() {
        super.start();
        setMessage(strings.getString(R.string.task_adaptive_brightness_ignored));
        dispatchResult(this);
    }

    @Override
    public void stop() {
        super.stop();
        // Starts at -1 so an unparsable label fails the range check below.
        int level = -1;
        try {
            level = Integer.parseInt(getLabel());
        } catch(Exception ignore) {
            // A non-numeric label is logged here, and the level stays -1, so the range check
            // rejects it.
            AppCore.printException(ignore);
        }
        String strResult = "";
        // Accepts only 0 to getMaxBrightness() inclusive; anything else changes nothing and leaves
        // the message empty.
        if(! (level<0 || level> ScreenSettings.getMaxBrightness()) ) {
            // Auto mode is switched on before its level is applied.
            ScreenSettings.enableBrightnessAutoMode();
            ScreenSettings.setAutoBrightnessLevel(level);
            // The message appends the raw label, not the parsed level, so a label "080" is shown
            // as "080" although 80 is applied.
            strResult = strings.getString(R.string.task_adaptive_brightness) + " "
                    + getLabel();
        }
        setMessage(strResult);
        dispatchResult(this);
    }
}
