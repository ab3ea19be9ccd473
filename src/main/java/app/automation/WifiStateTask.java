/*
 * A task that changes the Wi-Fi radio according to its label and reports what it did as its
 * message. start leaves the radio alone and only sets the ignored message. stop reads the label,
 * calls RadioControl and dispatches.
 */
package app.automation;

import app.base.ActionType;
import app.base.BaseAction;
import app.settings2.ResourceHelper;
import app.util.RadioControl;
import com.zendeno.libs.core.AppCore;
import com.zendeno.nfctasks.R;

/**
 * Task that turns Wi-Fi on ("1"), off ("0") or toggles it ("2").
 */
public class WifiStateTask extends BaseAction {

    private final ResourceHelper resources = AppCore.getInstance().getManager();

    public WifiStateTask() {
        super(ActionType.TASK);
    }

    @Override
    public void start() {
        super.start();
        setMessage(resources.getString(R.string.task_wifi_ignored));
        dispatchResult(this);
    }

    @Override
    public void stop() {
        super.stop();
        String message = "";
        String label = getLabel();

        // Any other label changes nothing and reports an empty message.
        if ("1".equals(label)) {
            RadioControl.setWifiEnabled(true);
            message = resources.getString(R.string.task_wifi_on);
        } else if ("0".equals(label)) {
            RadioControl.setWifiEnabled(false);
            message = resources.getString(R.string.task_wifi_off);
        } else if ("2".equals(label)) {
            // The toggle reads the current state first and writes its opposite, so two runs in a
            // row bring the radio back to where it began.
            RadioControl.setWifiEnabled(!RadioControl.isWifiEnabled());
            message = resources.getString(R.string.task_wifi_toggle);
        }

        setMessage(message);
        dispatchResult(this);
    }
}
