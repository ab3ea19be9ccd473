/*
 * Opens a system settings screen picked by index from SettingsUtils.SETTINGS_ACTIONS, using the
 * label as that index.
 */
package app.automation;

import app.base.ActionType;
import app.base.BaseAction;
import app.settings2.ResourceHelper;
import app.util.SettingsUtils;
import com.zendeno.libs.core.AppCore;
import com.zendeno.nfctasks.R;

public class OpenSettingsTask extends BaseAction {

    private final ResourceHelper strings = AppCore.getInstance().getManager();

    // region Constructor
    public OpenSettingsTask() {
        super(ActionType.TASK);
    }
    // endregion

    // region Public methods
    @Override
    public void start() {
        super.start();

        setMessage(strings.getString(R.string.task_open_settings_ignored));
        dispatchResult(this);
    }

    @Override
    public void stop() {
        super.stop();

        String message = "";

        try {
            // A non-numeric label, or an index outside the array, throws and is caught below,
            // leaving an empty message. For example, "0" opens the first entry.
            int index = Integer.parseInt(getLabel());

            SettingsUtils.openSettings(SettingsUtils.SETTINGS_ACTIONS[index]);
            message = strings.getString(R.string.task_open_settings);

        } catch (Exception ex) {
            AppCore.printException(ex);
        }

        setMessage(message);
        dispatchResult(this);
    }
    // endregion

}
