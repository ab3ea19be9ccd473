/*
 * Switches silent mode from the label when stop runs: "1" turns it on, "0" turns it off, and "2"
 * inverts the current state read from AudioUtils. start only reports the ignored message. Any
 * other label changes nothing and dispatches an empty message.
 */
package app.automation;

import app.base.ActionType;
import app.base.BaseAction;
import app.settings2.ResourceHelper;
import app.util.AudioUtils;

import com.zendeno.libs.core.AppCore;
import com.zendeno.nfctasks.R;

public class DoNotDisturbTask extends BaseAction {
    private final ResourceHelper mResources;

    public DoNotDisturbTask() {
        super(ActionType.TASK);
        this.mResources = AppCore.getInstance().getManager();
    }

    @Override
    public void start() {
        super.start();
        setMessage(mResources.getString(R.string.task_donotdisturb_ignored));
        dispatchResult(this);
    }

    @Override
    public void stop() {
        super.stop();
        String mMsg = "";
        String paramsTask = getLabel();
        if ("1".equals(paramsTask)) {
            AudioUtils.setSilent(true);

            mMsg = mResources.getString(R.string.task_donotdisturb_on);
        } else if ("0".equals(paramsTask)) {
            AudioUtils.setSilent(false);

            mMsg = mResources.getString(R.string.task_donotdisturb_off);
        } else if ("2".equals(paramsTask)) {
            // The toggle reads the current mode first, so running it twice returns to the starting
            // state.
            AudioUtils.setSilent(!AudioUtils.isSilentMode());

            mMsg = mResources.getString(R.string.task_donotdisturb_toggle);
        }

        setMessage(mMsg);
        dispatchResult(this);
    }
}
