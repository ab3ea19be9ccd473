/*
 * Opens a map for the label when stopped: a label holding a geo query goes straight to the geo URI
 * opener, and any other label has its placeholders resolved and is sent as a map query. Start only
 * reports the ignored message.
 */
package app.automation;

import com.zendeno.libs.core.AppCore;
import com.zendeno.nfctasks.R;

import app.base.ActionType;
import app.base.BaseAction;
import app.settings2.ResourceHelper;
import app.util.SystemActions;

public class AddressTask extends BaseAction {

    private final ResourceHelper strings = AppCore.getInstance().getManager();

    public AddressTask() {
        super(ActionType.TASK);
    }

    @Override
    public void start() {
        super.start();
        setMessage(strings.getString(R.string.task_address_ignored));
        dispatchResult(this);
    }

    @Override
    public void stop() {
        super.stop();
        String str = getLabel();
        // A label that already holds the geo query prefix is passed unchanged, so its placeholders
        // are not resolved.
        if (str.contains("geo:0,0?q=")) {
            SystemActions.openGeoUri(str);
        } else {
            SystemActions.openMapQuery("0", "0", resolvePlaceholders(str));
        }
        setMessage(strings.getString(R.string.task_address));
        dispatchResult(this);
    }
}
