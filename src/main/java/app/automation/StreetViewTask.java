/*
 * Opens Street View for the label through AppLauncher and reports the Street View message; start
 * only reports the ignored message.
 */
package app.automation;

import com.zendeno.libs.core.AppCore;
import com.zendeno.nfctasks.R;

import app.base.ActionType;
import app.base.BaseAction;
import app.settings2.ResourceHelper;
import com.zendeno.libs.commons.AppLauncher;

public class StreetViewTask extends BaseAction {

    private final ResourceHelper resources = AppCore.getInstance().getManager();

    public StreetViewTask() {
        super(ActionType.TASK);
    }

    @Override
    public void start() {
        super.start();
        setMessage(resources.getString(R.string.task_streetview_ignored));
        dispatchResult(this);
    }

    @Override
    public void stop() {
        super.stop();
        // The label is passed as written, without placeholder resolution.
        AppLauncher.openStreetView(getLabel());
        setMessage(resources.getString(R.string.task_streetview));
        dispatchResult(this);
    }
}
