/*
 * Removes the Wi-Fi network named by the label and clears the matching network suggestions when
 * stop runs. start only reports the ignored message.
 */
package app.automation;

import app.base.ActionType;
import app.base.BaseAction;
import app.settings2.ResourceHelper;
import app.util.RadioControl;
import com.zendeno.nfctasks.R;

public class TaskForgetWifi extends BaseAction {

    private final ResourceHelper resources = com.zendeno.libs.core.AppCore.getInstance().getManager();

    public TaskForgetWifi() {
        super(ActionType.TASK);
    }

    @Override
    public void start() {
        super.start();
        this.setMessage(resources.getString(R.string.task_forgot_wifi_ignored));
        this.dispatchResult(this);
    }

    @Override
    public void stop() {
        super.stop();

        try {
            // Both calls share one try block, so if the removal throws, the suggestions are not
            // cleared. The success message below is still set after a logged failure.
            RadioControl.removeWifiNetwork(this.getLabel());
            RadioControl.forgetWifiSuggestions(this.getLabel());
        } catch (Exception e) {
            com.zendeno.libs.core.AppCore.printException(e);
        }

        this.setMessage(resources.getString(R.string.task_forgot_wifi));
        this.dispatchResult(this);
    }
}
