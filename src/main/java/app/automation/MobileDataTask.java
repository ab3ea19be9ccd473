/*
 * Switches mobile data from a label code: "1" on, "0" off, "2" inverts the current state. start
 * only reports a skipped result; stop applies the change through RadioControl and reports the
 * matching message.
 */
package app.automation;

import app.base.ActionType;
import app.base.BaseAction;
import app.settings2.ResourceHelper;
import app.util.RadioControl;

import com.zendeno.libs.core.AppCore;
import com.zendeno.nfctasks.R;

public class MobileDataTask extends BaseAction {

    private final ResourceHelper strings = AppCore.getInstance().getManager();

    public MobileDataTask() {
        super(ActionType.TASK);
    }

    @Override
    public void start() {
        super.start();
        setMessage(strings.getString(R.string.task_mobile_data_ignored));
        dispatchResult(this);
    }

    @Override
    public void stop() {
        super.stop();
        String state = getLabel();
        String message = "";
        if ("1".equals(state)) {
                RadioControl.setMobileDataEnabled(true);
                message = strings.getString(R.string.task_mobile_data_on);
        } else if ("0".equals(state)) {
                RadioControl.setMobileDataEnabled(false);
                message = strings.getString(R.string.task_mobile_data_off);
        } else if ("2".equals(state)) {
                // The current state comes back as a Boolean that may be null. When it is null,
                // nothing is changed, yet the toggle message is still reported.
                Boolean hasMobileData = RadioControl.isDataConnectionEnabled();
                if(hasMobileData!=null) {
                    RadioControl.setMobileDataEnabled(!hasMobileData);
                }
                message = strings.getString(R.string.task_mobile_data_toggle);
        }
        // A label other than "0", "1" or "2" touches nothing and reports an empty message.
        setMessage(message);
        dispatchResult(this);
    }
}
