/*
 * Launches a voice command through AppLauncher when the action stops and reports whether the
 * launch succeeded. start() only reports the ignored message.
 */
package app.automation;

import app.base.ActionType;
import app.base.BaseAction;
import app.settings2.ResourceHelper;
import com.zendeno.libs.core.AppCore;
import com.zendeno.nfctasks.R;

public class OkGoogleTask extends BaseAction {

    private final ResourceHelper strings = AppCore.getInstance().getManager();

    // region Constructor
    public OkGoogleTask() {
        super(ActionType.TASK);
    }
    // endregion

    // region Public methods
    @Override
    public void start() {
        super.start();

        setMessage(strings.getString(R.string.task_ok_google_ignored));
        dispatchResult(this);
    }

    @Override
    public void stop() {
        super.stop();

        // The message depends only on the boolean returned by startVoiceCommand.
        if (com.zendeno.libs.commons.AppLauncher.startVoiceCommand()) {
            setMessage(strings.getString(R.string.task_ok_google));
        } else {
            setMessage(strings.getString(R.string.task_ok_google_error));
        }

        dispatchResult(this);
    }
    // endregion

}
