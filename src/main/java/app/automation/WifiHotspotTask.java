/*
 * Switches the Wi-Fi hotspot when stop runs: "1" enables it, "0" disables it and "2" sets the
 * inverse of the current state; start only reports the ignored message. Each call passes the
 * configuration fetched from RadioControl at that moment. Any other label changes nothing and
 * dispatches an empty message.
 */
package app.automation;

import app.base.ActionType;
import app.base.BaseAction;
import app.settings2.ResourceHelper;
import app.util.RadioControl;

import com.zendeno.libs.core.AppCore;
import com.zendeno.nfctasks.R;

public class WifiHotspotTask extends BaseAction {
    private final ResourceHelper mResources;

    public WifiHotspotTask() {
        super(ActionType.TASK);
        this.mResources = AppCore.getInstance().getManager();
    }

    @Override
    public void start() {
        super.start();
        setMessage(mResources.getString(R.string.task_wifi_hotspot_ignored));
        dispatchResult(this);
    }

    @Override
    public void stop() {
        super.stop();
        String mMessage = "";
        if ("1".equals(this.getLabel())) {
            RadioControl.setWifiApEnabled(RadioControl.getWifiApConfiguration(), true);
            mMessage = mResources.getString(R.string.task_wifi_hotspot_on);
        } else if ("0".equals(this.getLabel())) {
            RadioControl.setWifiApEnabled(RadioControl.getWifiApConfiguration(), false);
            mMessage = mResources.getString(R.string.task_wifi_hotspot_off);
        } else if ("2".equals(this.getLabel())) {
            // The current state is read before the write, so the toggle inverts whatever is active
            // at call time.
            RadioControl.setWifiApEnabled(RadioControl.getWifiApConfiguration(), !RadioControl.isWifiApEnabled());
            mMessage = mResources.getString(R.string.task_wifi_hotspot_toggle);
        }

        // Dispatched on every path; the message does not report whether the radio call succeeded.
        setMessage(mMessage);
        dispatchResult(this);
    }
}
