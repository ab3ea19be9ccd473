/*
 * Dials the secret code given in the label when stop runs, then dispatches a message that wraps
 * the code between the start and end strings; start only reports the ignored message.
 */
package app.automation;

import app.base.ActionType;
import app.base.BaseAction;
import app.settings2.ResourceHelper;
import app.util.SettingsUtils;

import com.zendeno.libs.core.AppCore;
import com.zendeno.nfctasks.R;

public class SecretCodeTask extends BaseAction {
    private final ResourceHelper mResources;

    public SecretCodeTask() {
        super(ActionType.TASK);
        this.mResources = AppCore.getInstance().getManager();
    }

    @Override
    public void start() {
        super.start();
        setMessage(mResources.getString(R.string.task_secret_code_ignored));
        dispatchResult(this);
    }

    @Override
    public void stop() {
        super.stop();
        SettingsUtils.dialSecretCode(this.getLabel());
        // The code is inserted between the start and end strings with no added spaces, so any
        // spacing around it comes from those string resources.
        setMessage(mResources.getString(R.string.task_secret_code) + " " + mResources.getString(R.string.task_secret_code_start) + this.getLabel() + mResources.getString(R.string.task_secret_code_end));
        dispatchResult(this);
    }
}
