/*
 * Turns air view on or off, or flips it, from a one-character label, then reports a matching
 * message from stop(). start() only reports the ignored message.
 */
package app.automation;

import app.base.ActionType;
import app.base.BaseAction;
import app.settings2.ResourceHelper;
import app.util.SettingsUtils;
import com.zendeno.libs.core.AppCore;
import com.zendeno.nfctasks.R;

public class AirViewTask extends BaseAction {

    private final ResourceHelper strings = AppCore.getInstance().getManager();

    // region Constructor
    public AirViewTask() {
        super(ActionType.TASK);
    }
    // endregion

    // region Public methods
    @Override
    public void start() {
        super.start();

        setMessage(strings.getString(R.string.task_airview_ignored));
        dispatchResult(this);
    }

    @Override
    public void stop() {
        super.stop();

        String dataNotes = getLabel();
        String message = "";

        // "1" enables and "0" disables. "2" flips the current value read from SettingsUtils. Any
        // other label changes nothing and dispatches an empty message.
        if ("1".equals(dataNotes)) {
            SettingsUtils.setAirView(true);
            message = strings.getString(R.string.task_airview_on);

        } else if ("0".equals(dataNotes)) {
            SettingsUtils.setAirView(false);
            message = strings.getString(R.string.task_airview_off);

        } else if ("2".equals(dataNotes)) {
            SettingsUtils.setAirView(!SettingsUtils.isAirView());
            message = strings.getString(R.string.task_airview_toggle);
        }

        setMessage(message);
        dispatchResult(this);
    }
    // endregion

}
