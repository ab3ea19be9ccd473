/*
 * Checks whether the device is on the Wi-Fi network named in the label and sets the active flag.
 * start() only dispatches. stop() reads the SSID through RadioControl, compares it exactly with
 * the label's first field, and dispatches, also after a logged exception.
 */
package app.automation;

import app.base.ActionType;
import app.base.BaseAction;
import app.util.RadioControl;

public class WifiNetworkCondition extends BaseAction {

    public WifiNetworkCondition() {
        super(ActionType.CONDITION);
    }

    @Override
    public void start() {
        super.start();
        this.dispatchResult(this);
    }

    @Override
    public void stop() {
        super.stop();

        try {
            String[] parts = this.getLabel().split("\\|");
            if (parts.length == 2) {
                String device = parts[0];
                String value = parts[1];
                boolean wifiName = false;

                // With Wi-Fi off the device is on no network, so only "not connected" complies.
                String name = RadioControl.isWifiEnabled() ? RadioControl.getWifiSsid() : null;
                // Example: "Home|1" is active only when getWifiSsid returns exactly "Home"; any
                // other text, including other letter case, counts as not connected.
                if (device.equals(name)) {
                    wifiName = true;
                }

                if (wifiName) {
                    this.setActive(value.equals("1"));
                } else {
                    this.setActive(!value.equals("1"));
                }
            }
        } catch (Exception e) {
            com.zendeno.libs.core.AppCore.printException(e);
        }

        this.dispatchResult(this);
    }
}
