/*
 * Locks the screen by sending the power key code through SettingsUtils.showKeyboard, then reports
 * the lock message; start only reports the ignored message.
 */
package app.automation;

import com.zendeno.libs.core.AppCore;
import com.zendeno.nfctasks.R;

import app.base.ActionType;
import app.base.BaseAction;
import app.settings2.ResourceHelper;
import app.util.SettingsUtils;

public class LockScreenTask extends BaseAction {

    private final ResourceHelper resources = AppCore.getInstance().getManager();

    public LockScreenTask() {
        super(ActionType.TASK);
    }

    @Override
    public void start() {
        super.start();
        setMessage(resources.getString(R.string.task_lockscreen_ignored));
        dispatchResult(this);
    }

    @Override
    public void stop() {
        super.stop();
        SettingsUtils.showKeyboard(26); // KEYCODE_POWER
        // The lock message is reported without checking whether the key event took effect.
        setMessage(resources.getString(R.string.task_lockscreen));
        dispatchResult(this);
    }
}
