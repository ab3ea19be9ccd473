/*
 * Sets airplane mode when stop runs, based on the label. "1" turns it on, "0" turns it off and "2"
 * toggles from the current state. Any other label changes nothing and dispatches an empty message.
 * start only reports the ignored message.
 */
package app.automation;

import app.base.ActionType;
import app.base.BaseAction;
import app.settings2.ResourceHelper;
import app.util.RadioControl;
import com.zendeno.nfctasks.R;

public class TaskPlaneMode extends BaseAction {

    private final ResourceHelper resources= com.zendeno.libs.core.AppCore.getInstance().getManager();

    public TaskPlaneMode() {
        super(ActionType.TASK);
    }

    @Override
    public void start() {
        super.start();
        this.setMessage(resources.getString(R.string.task_plane_mode_ignored));
        this.dispatchResult(this);
    }

    @Override
    public void stop() {
        super.stop();
        String res = "";
        String label = this.getLabel();
        try {
            if ("1".equals(label)) {
                RadioControl.setAirplaneMode(true);
                res = resources.getString(R.string.task_plane_mode_on);
            } else if ("0".equals(label)) {
                RadioControl.setAirplaneMode(false);
                res = resources.getString(R.string.task_plane_mode_off);
            } else if ("2".equals(label)) {
                // The toggle reads the current state and writes its inverse, so running it twice
                // returns to the starting state.
                RadioControl.setAirplaneMode(!RadioControl.isAirplaneModeOn());
                res = resources.getString(R.string.task_plane_mode_toggle);
            }

        } catch (Exception e) {
            // Any exception from the mode change is reported as needing root. That message
            // replaces whatever result was set before the exception.
            com.zendeno.libs.core.AppCore.printException(e);
            res = resources.getString(R.string.task_need_root);
        }

        this.setMessage(res);

        this.dispatchResult(this);
    }
}
