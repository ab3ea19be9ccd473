/*
 * Shares the label text, with placeholders resolved, as plain text through a send intent aimed at
 * a fixed app package. stop checks that package, sends the share and reports. start only reports a
 * skipped result.
 */
package app.automation;

import android.content.Intent;

import app.base.ActionType;
import app.base.BaseAction;
import app.settings2.ResourceHelper;
import app.util.AppInstallUtils;
import com.zendeno.libs.commons.AppLauncher;
import app.util.NotificationUtils;

import com.zendeno.libs.core.AppCore;
import com.zendeno.nfctasks.R;

public class TwitterShareTask extends BaseAction {

    private final ResourceHelper strings = AppCore.getInstance().getManager();

    public TwitterShareTask() {
        super(ActionType.TASK);
    }

    @Override
    public void start() {
        super.start();
        setMessage(strings.getString(R.string.task_twitter_ignored));
        dispatchResult(this);
    }

    @Override
    public void stop() {
        super.stop();
        String message = strings.getString(R.string.task_twitter);
        try {
            // When the package is missing, a toast is shown and the skipped message replaces the
            // success one, but the share call below still runs.
            if (!AppInstallUtils.isAppInstalled("com.twitter.android")) {
                NotificationUtils.showToast(strings.getString(R.string.task_twitter_error));
                message = strings.getString(R.string.task_twitter_ignored);
            }
            AppLauncher.sendShareIntent(0, Intent.ACTION_SEND, null, null, "com.twitter.android", null, "text/plain", null, Intent.EXTRA_TEXT, resolvePlaceholders(getLabel()), null, null);
        } catch (Exception ex) {
            // Share failures are only logged, and the message chosen above is still reported.
            AppCore.printException(ex);
        }
        setMessage(message);
        dispatchResult(this);
    }
}
