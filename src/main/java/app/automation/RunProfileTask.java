/*
 * Asks a separate app, identified by a fixed package name, to run a profile named by the label.
 * stop checks that the package is installed, then starts an activity through that app's custom
 * action with the profile name as an extra. start only reports a skipped result.
 */
package app.automation;

import android.content.Context;
import android.content.Intent;

import app.base.ActionType;
import app.base.BaseAction;
import app.settings2.ResourceHelper;
import app.util.AppInstallUtils;
import app.util.NotificationUtils;

import com.zendeno.libs.core.AppCore;
import com.zendeno.nfctasks.R;

public class RunProfileTask extends BaseAction {

    private final ResourceHelper strings = AppCore.getInstance().getManager();

    public RunProfileTask() {
        super(ActionType.TASK);
    }

    @Override
    public void start() {
        super.start();
        setMessage(strings.getString(R.string.task_run_profile_ignored));
        dispatchResult(this);
    }

    @Override
    public void stop() {
        super.stop();
        if (AppInstallUtils.isAppInstalled("com.zendeno.nfctools.pro")) {
            try {
                Context context = getContext();
                if (context != null) {
                    Intent it = new Intent();
                    // The intent names no component, so the system resolves it by action. If no
                    // installed activity handles it, startActivity throws and the catch below
                    // tells the user to update.
                    it.setAction("com.zendeno.nfctools.pro.action.RUN_PROFILE");
                    it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    it.putExtra("PROFILE_NAME", getLabel());
                    context.startActivity(it);
                } else {
                    NotificationUtils.showToast(strings.getString(R.string.error));
                }
            } catch (Exception ex) {
                NotificationUtils.showToast("Error : You need to update NFC Tools Pro Edition");
            }
        } else {
            NotificationUtils.showToast("Error : You need NFC Tools Pro Edition");
        }
        // The message always names the profile, even when an error toast was shown above.
        setMessage(strings.getString(R.string.task_run_profile) + " : " + getLabel());
        dispatchResult(this);
    }
}
