/*
 * Stores a name and a description taken from the label "name|desc" in the shared CounterStore
 * singleton when stop() runs; start() only reports the task as ignored.
 */
package app.automation;

import app.base.ActionType;
import app.base.BaseAction;
import app.base.CounterStore;
import app.settings2.ResourceHelper;
import com.zendeno.libs.core.AppCore;
import com.zendeno.nfctasks.R;

public class HttpAuthTask extends BaseAction {

    // Variables
    private final ResourceHelper resources;

    /**
     * Constructor
     */
    public HttpAuthTask() {
        super(ActionType.TASK);

        // Init variables
        this.resources = AppCore.getInstance().getManager();
    }

    @Override
    public void start() {
        super.start();
        setMessage(resources.getString(R.string.task_http_auth_ignored));
        dispatchResult(this);
    }

    @Override
    public void stop() {
        super.stop();

        String message = "";

        try {
            // Both fields pass through placeholder resolution before being stored.
            String[] workData = this.getLabel().split("\\|");

            if (workData.length == 2) {
                String nameField = resolvePlaceholders(workData[0]);
                String descField = resolvePlaceholders(workData[1]);

                // Send data to counter store
                CounterStore.getInstance().setNameAndDescription(nameField, descField);

                // The success message is set only when the label has exactly two parts and storing
                // did not throw; otherwise it stays empty.
                message = resources.getString(R.string.task_http_auth);
            }
            
        } catch (Exception e) {
            AppCore.printException(e);
        }
            
        setMessage(message);
        dispatchResult(this);
    }

}
