/*
 * Switches the screen brightness mode when stopped according to the label: "1" selects automatic,
 * "0" selects manual and "2" toggles the current mode. Start only reports the ignored message.
 */
package app.automation;

import com.zendeno.libs.core.AppCore;
import com.zendeno.nfctasks.R;

import app.base.ActionType;
import app.base.BaseAction;
import app.settings2.ResourceHelper;
import app.util.ScreenSettings;

public class BrightnessModeTask extends BaseAction {

    private final ResourceHelper strings = AppCore.getInstance().getManager();

    public BrightnessModeTask() {
        super(ActionType.TASK);
    }

    @Override
    public void start() {
        super.start();
        setMessage(strings.getString(R.string.task_brightness_mode_ignored));
        dispatchResult(this);
    }

    @Override
    public void stop() {
        super.stop();

        String str = getLabel();
        // Stays empty for any other label, so an unknown code changes nothing and reports an empty
        // message.
        String strResult = "";
        if ("1".equals(str)) {
            ScreenSettings.enableBrightnessAutoMode();
            strResult = strings.getString(R.string.task_brightness_mode_automatic);
        } else if ("0".equals(str)) {
            ScreenSettings.disableBrightnessAutoMode();
            strResult = strings.getString(R.string.task_brightness_mode_manual);
        } else if ("2".equals(str)) {
            if (ScreenSettings.isBrightnessAutoMode()) {
                ScreenSettings.disableBrightnessAutoMode();
                strResult = strings.getString(R.string.task_brightness_mode_manual);
            } else {
                ScreenSettings.enableBrightnessAutoMode();
                strResult = strings.getString(R.string.task_brightness_mode_automatic);
            }
        }
        setMessage(strResult);
        dispatchResult(this);
    }
}
