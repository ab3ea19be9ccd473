/*
 * Joins an open Wi-Fi network through RadioControl and reports whether it worked. start() only
 * records the ignored message and dispatches. stop() turns Wi-Fi on, tries a direct connection,
 * falls back to a network suggestion, and sets the success or error message before dispatching.
 */
package app.automation;

import app.base.ActionType;
import app.base.BaseAction;
import app.settings2.ResourceHelper;
import app.util.RadioControl;
import com.zendeno.libs.core.AppCore;
import com.zendeno.nfctasks.R;

/**
 * Task that joins the open (unencrypted) network whose SSID is the label.
 */
public class WifiOpenNetworkTask extends BaseAction {

    private final ResourceHelper strings = AppCore.getInstance().getManager();

    public WifiOpenNetworkTask() {
        super(ActionType.TASK);
    }

    @Override
    public void start() {
        super.start();
        setMessage(strings.getString(R.string.task_wifi_network_open_ignored));
        dispatchResult(this);
    }

    @Override
    public void stop() {
        super.stop();

        String wifiAddress = getLabel();
        int encryption = 0; // 0 => open network
        boolean isPlaced = false;

        // Wi-Fi is switched on before the connection attempt. If the direct connection fails, a
        // network suggestion is tried, as for WPA networks. An empty SSID joins nothing.
        if (!wifiAddress.isEmpty()) {
            RadioControl.setWifiEnabled(true);
            isPlaced = RadioControl.connectWifiNetwork(wifiAddress, encryption, "");
            if (!isPlaced) {
                try {
                    // Error, not Exception, is caught here, so a missing suggestion API on the
                    // running platform is logged and isPlaced stays false.
                    isPlaced = RadioControl.setWifiSuggestion(wifiAddress, "", encryption);
                } catch (Error err) {
                    AppCore.logError("Unable to find suggest WiFi API");
                }
            }
        }

        // An empty label leaves isPlaced false, so the error message is reported.
        setMessage(strings.getString(isPlaced ? R.string.task_wifi_network_open : R.string.task_wifi_network_open_err));
        dispatchResult(this);
    }
}
