/*
 * Opens the label as a geo URI when stopped and reports the geo message; start only reports the
 * ignored message.
 */
package app.automation;

import com.zendeno.libs.core.AppCore;
import com.zendeno.nfctasks.R;

import app.base.ActionType;
import app.base.BaseAction;
import app.settings2.ResourceHelper;
import app.util.SystemActions;

public class GeoTask extends BaseAction {

    private final ResourceHelper strings = AppCore.getInstance().getManager();

    public GeoTask() {
        super(ActionType.TASK);
    }

    @Override
    public void start() {
        super.start();
        setMessage(strings.getString(R.string.task_geo_ignored));
        dispatchResult(this);
    }

    @Override
    public void stop() {
        super.stop();
        String str = getLabel();
        // Unlike the address and destination tasks, the label is passed raw, without resolving
        // placeholders.
        SystemActions.openGeoUri(str);
        setMessage(strings.getString(R.string.task_geo));
        dispatchResult(this);
    }
}
