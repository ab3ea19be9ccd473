/*
 * Connects to a WPA network described by a "name/key" label, turning WiFi on first. It tries a
 * direct connection, then a network suggestion, and the message reports whether either worked.
 * start() only reports the ignored message.
 */
package app.automation;

import app.base.ActionType;
import app.base.BaseAction;
import app.settings2.ResourceHelper;
import app.util.RadioControl;
import com.zendeno.libs.core.AppCore;
import com.zendeno.nfctasks.R;

public class WifiWpaTask extends BaseAction {

    private final ResourceHelper strings = AppCore.getInstance().getManager();

    // region Constructor
    public WifiWpaTask() {
        super(ActionType.TASK);
    }
    // endregion

    // region Public methods
    @Override
    public void start() {
        super.start();

        setMessage(strings.getString(R.string.task_wifi_network_wpa_ignored));
        dispatchResult(this);
    }

    @Override
    public void stop() {
        super.stop();

        String[] dataProcess;
        String networks = getLabel();
        boolean isPlaced = false;
        int encryption = 2; // 2 => type WPA
        String message = "";

        // The limit of 2 keeps any further "/" in the key, so "Home/ab/cd" gives key "ab/cd".
        // Without any "/", the key is null and an empty message is dispatched.
        dataProcess = networks.split("/", 2);
        String wifiAddress = dataProcess[0];
        String wifiKey = dataProcess.length > 1 ? dataProcess[1] : null;

        if (wifiAddress == null || wifiKey == null) {
            setMessage(message);
            dispatchResult(this);
            return;
        }

        RadioControl.setWifiEnabled(true);
        isPlaced = RadioControl.connectWifiNetwork(wifiAddress, encryption, wifiKey);
        if (!isPlaced) {
            try {
                // Catching Error rather than Exception covers failures such as a linkage error
                // when the suggestion API is missing on the device. isPlaced then stays false.
                isPlaced = RadioControl.setWifiSuggestion(wifiAddress, wifiKey, encryption);
            } catch (Error err) {
                AppCore.logError("Unable to find suggest WiFi API");
            }
        }

        if (isPlaced) {
            message = strings.getString(R.string.task_wifi_network_wpa);
        } else {
            message = strings.getString(R.string.task_wifi_network_wpa_err);
        }

        setMessage(message);
        dispatchResult(this);
    }
    // endregion

}
