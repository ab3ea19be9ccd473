/*
 * Launches PingActivity with the host taken from the label when stopped; start() only reports the
 * ignored message. If no context is available, an error toast is shown instead of starting the
 * activity.
 */
package app.automation;

import android.content.Context;
import android.content.Intent;

import com.zendeno.libs.core.AppCore;
import com.zendeno.nfctasks.R;
import com.zendeno.nfctasks.views.PingActivity;

import app.base.ActionType;
import app.base.BaseAction;
import app.settings2.ResourceHelper;
import app.util.NotificationUtils;

public class PingTask extends BaseAction {

    private final ResourceHelper resources;

    public PingTask() {
        super(ActionType.TASK);
        resources = AppCore.getInstance().getManager();
    }

    @Override
    public void start() {
        super.start();

        setMessage(resources.getString(R.string.task_ping_ignored));
        dispatchResult(this);
    }

    @Override
    public void stop() {
        super.stop();

        Context context = getContext();
        if (context != null) {
            Intent intent = new Intent(context, PingActivity.class);
            intent.putExtra("key_intent_ping_host", getLabel());
            // The new-task flag lets startActivity work from a context that is not an activity.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } else {
            NotificationUtils.showToast(resources.getString(R.string.error));
        }

        // The message is built even when no context was found, so it names the host although no
        // activity was started.
        setMessage(resources.getString(R.string.task_ping) + " " + getLabel());
        dispatchResult(this);
    }
}
