/*
 * Connects or disconnects a named VPN profile by sending an intent to the client app identified by
 * OPENVPN_PACKAGE. start() reports the ignored message without sending anything. stop() first
 * checks that the app is installed; if it is not, it shows an error toast and reports the ignored
 * message. Otherwise the second label part picks the action.
 */
package app.automation;

import android.content.Intent;

import app.base.ActionType;
import app.base.BaseAction;
import app.settings2.ResourceHelper;
import app.util.AppInstallUtils;
import app.util.NotificationUtils;
import com.zendeno.libs.commons.AppLauncher;
import com.zendeno.libs.core.AppCore;
import com.zendeno.nfctasks.R;

/**
 * Task that connects ("profile|0") or disconnects ("profile|1") an OpenVPN Connect profile.
 */
public class OpenVpnTask extends BaseAction {

    private static final String OPENVPN_PACKAGE = "net.openvpn.openvpn";

    private final ResourceHelper resources = AppCore.getInstance().getManager();

    public OpenVpnTask() {
        super(ActionType.TASK);
    }

    @Override
    public void start() {
        super.start();
        setMessage(resources.getString(R.string.task_openvpn_ignored));
        dispatchResult(this);
    }

    @Override
    public void stop() {
        super.stop();
        String message = "";
        String[] data = getLabel().split("\\|");

        // The install check comes before the label check, so a missing app is reported even when
        // the label is malformed.
        if (!AppInstallUtils.isAppInstalled(OPENVPN_PACKAGE)) {
            NotificationUtils.showToast(resources.getString(R.string.task_openvpn_error));
            message = resources.getString(R.string.task_openvpn_ignored);
        } else if (data.length == 2) {
            // Only "0" connects. Any other second part, including an empty one, disconnects.
            if ("0".equals(data[1])) {
                // Connect: the client starts the named profile
                AppLauncher.sendShareIntent(0, Intent.ACTION_VIEW, null, null, OPENVPN_PACKAGE,
                        OPENVPN_PACKAGE + ".OpenVPNClient", null, null,
                        OPENVPN_PACKAGE + ".AUTOSTART_PROFILE_NAME", data[0], null, null);
                message = resources.getString(R.string.task_openvpn_connect);
            } else {
                // Disconnect
                AppLauncher.sendShareIntent(0, Intent.ACTION_VIEW, null, null, OPENVPN_PACKAGE,
                        OPENVPN_PACKAGE + ".OpenVPNDisconnect", null, null, null, null, null, null);
                message = resources.getString(R.string.task_openvpn_disconnect);
            }
        }

        setMessage(message);
        dispatchResult(this);
    }
}
