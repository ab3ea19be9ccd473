/*
 * Opens a map query built from a three-part label "a|b|c" and reports the search message; start
 * only reports the ignored message.
 */
package app.automation;

import com.zendeno.libs.core.AppCore;
import com.zendeno.nfctasks.R;

import app.base.ActionType;
import app.base.BaseAction;
import app.settings2.ResourceHelper;
import app.util.SystemActions;

public class ProximitySearchTask extends BaseAction {

    private final ResourceHelper resources = AppCore.getInstance().getManager();

    public ProximitySearchTask() {
        super(ActionType.TASK);
    }

    @Override
    public void start() {
        super.start();
        setMessage(resources.getString(R.string.task_proximity_search_ignored));
        dispatchResult(this);
    }

    @Override
    public void stop() {
        super.stop();
        String executionMessage = "";
        try {
            String[] data = getLabel().split("\\|");
            // Any other field count opens nothing and reports an empty message, and so does an
            // exception from the query. Only the third field has its placeholders resolved; the
            // first two are passed as written.
            if (data.length == 3) {
                SystemActions.openMapQuery(data[0], data[1], resolvePlaceholders(data[2]));
                executionMessage = resources.getString(R.string.task_proximity_search);
            }
        } catch (Exception e) {
            AppCore.printException(e);
        }
        setMessage(executionMessage);
        dispatchResult(this);
    }
}
