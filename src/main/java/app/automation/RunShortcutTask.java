/*
 * Launches a stored shortcut whose label holds "name|intent URI". stop splits the label, parses
 * the URI back into an intent, starts it and reports the name. start only reports a skipped
 * result.
 */
package app.automation;

import android.content.Context;
import android.content.Intent;

import app.base.ActionType;
import app.base.BaseAction;
import app.settings2.ResourceHelper;
import app.util.NotificationUtils;

import com.zendeno.libs.core.AppCore;
import com.zendeno.nfctasks.R;

public class RunShortcutTask extends BaseAction {

    private final ResourceHelper strings = AppCore.getInstance().getManager();

    public RunShortcutTask() {
        super(ActionType.TASK);
    }

    @Override
    public void start() {
        super.start();
        setMessage(strings.getString(R.string.task_run_shortcut_ignored));
        dispatchResult(this);
    }

    @Override
    public void stop() {
        super.stop();
        String name = getLabel();
        String message = "";
        try {
            if (name.contains("|")) {
                // The split happens at the first "|" only, so "Home|a|b" gives the name "Home" and
                // the URI "a|b".
                int firstSplit = name.indexOf("|");
                String shortcutName = name.substring(0, firstSplit);
                String shortcutLaunch = name.substring(firstSplit + 1);

                Context context = getContext();
                if (context != null) {
                    Intent it = Intent.parseUri(shortcutLaunch, 0);
                    // setFlags replaces any flags carried by the parsed URI with only the new-task
                    // flag.
                    it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(it);
                } else {
                    // A missing context is thrown, like a missing separator, so both end in the
                    // same error toast and the message stays empty.
                    throw new Exception();
                }
                message = strings.getString(R.string.task_run_shortcut) + " " + shortcutName;
            } else {
                throw new Exception();
            }
        } catch (Exception ex) {
            NotificationUtils.showToast(strings.getString(R.string.task_run_shortcut_error));
        }
        setMessage(message);
        dispatchResult(this);
    }
}
