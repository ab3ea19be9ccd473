/*
 * Sends a Wake-on-LAN request through NetworkUtils using the two fields of the label when stop()
 * runs; start() only reports the task as ignored.
 */
package app.automation;

import app.base.ActionType;
import app.base.BaseAction;
import app.settings2.ResourceHelper;
import app.util.NetworkUtils;
import com.zendeno.libs.core.AppCore;
import com.zendeno.nfctasks.R;

public class WakeOnLanTask extends BaseAction {

    // Variables
    private final ResourceHelper resources;

    /**
     * Constructor
     */
    public WakeOnLanTask() {
        super(ActionType.TASK);

        // Init variables
        this.resources = AppCore.getInstance().getManager();
    }

    @Override
    public void start() {
        super.start();
        setMessage(resources.getString(R.string.task_wol_ignored));
        dispatchResult(this);
    }

    @Override
    public void stop() {
        super.stop();

        String message = "";

        try {
            String[] workData = this.getLabel().split("\\|");

            if (workData.length == 2) {
                // Both parts are passed unchanged and in order, without placeholder resolution.
                NetworkUtils.sendWakeOnLan(workData[0], workData[1]);
                message = resources.getString(R.string.task_wol);
            }
        } catch (Exception e) {
            AppCore.printException(e);
        }

        // The message stays empty unless the label had exactly two parts and the send returned
        // without throwing.
        setMessage(message);
        dispatchResult(this);
    }

}
