/*
 * Opens the system input method picker when stop runs and reports the picker message; start only
 * reports the ignored message.
 */
package app.automation;

import app.base.ActionType;
import app.base.BaseAction;
import app.settings2.ResourceHelper;
import app.util.SettingsUtils;

import com.zendeno.libs.core.AppCore;
import com.zendeno.nfctasks.R;

public class InputMethodTask extends BaseAction {
    private final ResourceHelper mResources;

    public InputMethodTask() {
        super(ActionType.TASK);
        this.mResources = AppCore.getInstance().getManager();
    }

    @Override
    public void start() {
        super.start();
        setMessage(mResources.getString(R.string.task_input_method_ignored));
        dispatchResult(this);
    }

    @Override
    public void stop() {
        super.stop();
        try {
            SettingsUtils.showInputMethodPicker();
        } catch (Exception e) {
            // A failure to show the picker is only logged, and the success message is dispatched
            // regardless.
            AppCore.printException(e);
        }

        setMessage(mResources.getString(R.string.task_input_method));
        dispatchResult(this);
    }
}
