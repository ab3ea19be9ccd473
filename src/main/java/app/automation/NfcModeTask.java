/*
 * Sets NFC on ("1"), off ("0") or to the opposite of its current state ("2") through
 * RadioControl's shell call when stop runs; start only reports the ignored message. Any other
 * label changes nothing and dispatches an empty message.
 */
package app.automation;

import app.base.ActionType;
import app.base.BaseAction;
import app.settings2.ResourceHelper;
import app.util.RadioControl;

import com.zendeno.libs.core.AppCore;
import com.zendeno.nfctasks.R;

public class NfcModeTask extends BaseAction {
    private final ResourceHelper mResources;

    public NfcModeTask() {
        super(ActionType.TASK);
        this.mResources = AppCore.getInstance().getManager();
    }

    @Override
    public void start() {
        super.start();
        setMessage(mResources.getString(R.string.task_nfc_ignored));
        dispatchResult(this);
    }

    @Override
    public void stop() {
        super.stop();
        String mMsg = "";
        String paramsTask = getLabel();
        try {
            if ("1".equals(paramsTask)) {
                RadioControl.setNfcByShell(true);
                mMsg = mResources.getString(R.string.task_nfc_on);
            } else if ("0".equals(paramsTask)) {
                RadioControl.setNfcByShell(false);
                mMsg = mResources.getString(R.string.task_nfc_off);
            } else if ("2".equals(paramsTask)) {
                // The toggle reads the current NFC state before writing its inverse.
                RadioControl.setNfcByShell(!RadioControl.isNfcEnabled());
                mMsg = mResources.getString(R.string.task_nfc_toggle);
            }
        } catch (Exception e) {
            // Any exception from the shell call replaces the on, off or toggle text with the
            // needs-root message.
            AppCore.printException(e);
            mMsg = mResources.getString(R.string.task_need_root);
        }

        setMessage(mMsg);
        dispatchResult(this);
    }
}
