/*
 * Launches an app by a fixed package name when stop runs. The message reports success or an error
 * depending on whether the launch worked. start only reports the ignored message.
 */
package app.automation;

import app.base.ActionType;
import app.base.BaseAction;
import app.settings2.ResourceHelper;
import com.zendeno.libs.commons.AppLauncher;
import com.zendeno.nfctasks.R;

public class TaskVoiceAssistant extends BaseAction {

    private final ResourceHelper resources = com.zendeno.libs.core.AppCore.getInstance().getManager();

    public TaskVoiceAssistant() {
        super(ActionType.TASK);
    }

    @Override
    public void start() {
        super.start();
        this.setMessage(this.resources.getString(R.string.task_svoice_ignored));
        this.dispatchResult(this);
    }

    @Override
    public void stop() {
        super.stop();

        String message;
        // The label is not read. Only the boolean from launchApp chooses between the success and
        // error messages.
        boolean launched = AppLauncher.launchApp("com.vlingo.midas");
        if (launched) {
            message = this.resources.getString(R.string.task_svoice);
        } else {
            message = this.resources.getString(R.string.task_svoice_error);
        }

        this.setMessage(message);

        this.dispatchResult(this);
    }
}
