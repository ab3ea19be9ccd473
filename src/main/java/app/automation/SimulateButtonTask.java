/*
 * Turns the label into an integer key code and hands it to SettingsUtils.showKeyboard, reporting
 * success or an error. start() only records the ignored message and dispatches. stop() makes the
 * call and sets the message, dispatching whether or not it failed.
 */
package app.automation;

import app.base.ActionType;
import app.base.BaseAction;
import app.settings2.ResourceHelper;
import app.util.NotificationUtils;
import app.util.SettingsUtils;
import com.zendeno.libs.core.AppCore;
import com.zendeno.nfctasks.R;

/**
 * Task that sends the key event whose code is the label,
 * a hardware button key code (KeyEvent.KEYCODE_*), e.g. 24 = volume up.
 */
public class SimulateButtonTask extends BaseAction {
    private final ResourceHelper resources;

    public SimulateButtonTask() {
        super(ActionType.TASK);

        resources  = AppCore.getInstance().getManager();
    }

    @Override
    public void start() {
        super.start();

        setMessage(resources.getString(R.string.task_button_ignored));

        dispatchResult(this);
    }

    @Override
    public void stop() {
        super.stop();

        String message = "";

        final String data = getLabel();

        try {
            // Uses the same showKeyboard call as KeyboardTask. A label that is not an integer
            // shows the error toast and leaves the message empty.
            SettingsUtils.showKeyboard(Integer.parseInt(data));

            // Set only after showKeyboard returns without throwing, so an exception inside that
            // call also leaves the message empty.
            message = resources.getString(R.string.task_button);
        } catch (Exception e) {
            AppCore.printException(e);
            NotificationUtils.showToast(resources.getString(R.string.error));
        }

        setMessage(message);

        dispatchResult(this);
    }
}
