/*
 * Writes one stored setting chosen by the label and reports whether the write took. The label must
 * be "key|value|index" with index 0 to 2. The value is converted to the type that SettingsUtils
 * reports for that key and index before it is written. start() only reports the ignored message,
 * while stop() does the write. Any parse error, unknown type or refused write ends in an error
 * toast and the ignored message.
 */
package app.automation;

import app.base.ActionType;
import app.base.BaseAction;
import app.settings2.ResourceHelper;
import app.util.NotificationUtils;
import app.util.SettingsUtils;
import com.zendeno.libs.core.AppCore;
import com.zendeno.nfctasks.R;

public class AdvSettingTask extends BaseAction {

    private final ResourceHelper strings = AppCore.getInstance().getManager();

    // region Constructor
    public AdvSettingTask() {
        super(ActionType.TASK);
    }
    // endregion

    // region Public methods
    @Override
    public void start() {
        super.start();

        setMessage(strings.getString(R.string.task_config_adv_setting_ignored));
        dispatchResult(this);
    }

    @Override
    public void stop() {
        super.stop();

        String[] dataSplit;
        boolean isPlaced = false;
        String message = "";

        try {
            dataSplit = getLabel().split("\\|");
            // split drops trailing empty parts, so "k||0" still has three parts, but "k|5|" has
            // only two and is rejected here.
            if (dataSplit.length != 3) throw new Exception("Data are incorrect!");

            String key = dataSplit[0];
            String value = dataSplit[1];
            int index = Integer.parseInt(dataSplit[2]);
            if (index < 0 || index > 2) throw new Exception("Data are incorrect!");

            // 1 => integer, 4 => string, 2 => float, 3 => long
            int valueType = SettingsUtils.getValueType(index, key);
            // For example, "k|5|0" with type 1 writes Integer 5. A non-numeric value throws
            // NumberFormatException, which is caught below, so isPlaced stays false. Any type code
            // outside the four leaves isPlaced false.
            if (valueType == 1) {
                isPlaced = SettingsUtils.setValue(index, key, Integer.valueOf(value));
            } else if (valueType == 4) {
                isPlaced = SettingsUtils.setValue(index, key, String.valueOf(value));
            } else if (valueType == 2) {
                isPlaced = SettingsUtils.setValue(index, key, Float.valueOf(value));
            } else if (valueType == 3) {
                isPlaced = SettingsUtils.setValue(index, key, Long.valueOf(value));
            }

            if (isPlaced) {
                message = strings.getString(R.string.task_config_adv_setting) + " " + key;
            }

        } catch (Exception ex) {
            AppCore.printException(ex);
        }

        // Reached both on a refused write and after a caught exception, because isPlaced only
        // turns true on success.
        if (!isPlaced) {
            NotificationUtils.showToast(strings.getString(R.string.task_config_adv_setting_error));
            message = strings.getString(R.string.task_config_adv_setting_ignored);
        }

        setMessage(message);
        dispatchResult(this);
    }
    // endregion

}
