/*
 * Sets the screen-off timeout to the number of milliseconds given in the label and reports a
 * message naming the chosen preset. stop() parses the label, applies it only when it lies in
 * range, and builds a message only for the preset values; start() just reports the task as
 * ignored.
 */
package app.automation;

import app.base.ActionType;
import app.base.BaseAction;
import app.settings2.ResourceHelper;
import app.util.ScreenSettings;
import com.zendeno.libs.core.AppCore;
import com.zendeno.nfctasks.R;

public class DisplayTimeoutTask extends BaseAction {

    // Variables
    private final ResourceHelper resources;

    /**
     * Constructor
     */
    public DisplayTimeoutTask() {
        super(ActionType.TASK);

        // Init variables
        this.resources = AppCore.getInstance().getManager();
    }

    @Override
    public void start() {
        super.start();
        setMessage(resources.getString(R.string.task_display_timeout_ignored));
        dispatchResult(this);
    }

    @Override
    public void stop() {
        super.stop();

        // -1 lies outside the accepted range, so a label that fails to parse leaves the setting
        // unchanged.
        int timeout = -1;

        try {
            timeout = Integer.parseInt(this.getLabel());
        } catch (Exception e) {
            AppCore.printException(e);
        }

        // Stays empty when the value is out of range or not one of the presets.
        String message = "";

        // Accepts 0 up to 1800000 ms, that is thirty minutes, both ends inclusive.
        if ((timeout >= 0) && (timeout <= 1800000)) {
            // Change value
            ScreenSettings.setScreenOffTimeout(timeout);

            // Set message
            switch (timeout) {
                // Only the preset values get a message; e.g. 45000 is applied as the timeout but
                // the message stays empty, while 60000 gives the timeout text followed by the
                // one-minute text.
                case 15000:
                    message = resources.getString(R.string.task_display_timeout) + " " + resources.getString(R.string.task_display_timeout_15s);
                    break;
                case 30000:
                    message = resources.getString(R.string.task_display_timeout) + " " + resources.getString(R.string.task_display_timeout_30s);
                    break;
                case 60000:
                    message = resources.getString(R.string.task_display_timeout) + " " + resources.getString(R.string.task_display_timeout_1m);
                    break;
                case 120000:
                    message = resources.getString(R.string.task_display_timeout) + " " + resources.getString(R.string.task_display_timeout_2m);
                    break;
                case 300000:
                    message = resources.getString(R.string.task_display_timeout) + " " + resources.getString(R.string.task_display_timeout_5m);
                    break;
                case 600000:
                    message = resources.getString(R.string.task_display_timeout) + " " + resources.getString(R.string.task_display_timeout_10m);
                    break;
                case 1800000:
                    message = resources.getString(R.string.task_display_timeout) + " " + resources.getString(R.string.task_display_timeout_30m);
                    break;
            }
        }
        
        // The message is set and dispatched in every case, including a failed parse.
        setMessage(message);
        dispatchResult(this);
    }

}
