/*
 * Stops media playback by sending a broadcast through BroadcastRegistrar; the receiver of that
 * action does the stopping. start() only reports the ignored message.
 */
package app.automation;

import android.content.Context;
import android.content.Intent;

import com.zendeno.libs.core.AppCore;
import com.zendeno.nfctasks.R;

import app.base.ActionType;
import app.base.BaseAction;
import app.settings2.ResourceHelper;
import broadcast.BroadcastRegistrar;

public class StopSoundTask extends BaseAction {

    private final ResourceHelper resources;

    public StopSoundTask() {
        super(ActionType.TASK);
        resources = AppCore.getInstance().getManager();
    }

    @Override
    public void start() {
        super.start();

        setMessage(resources.getString(R.string.task_stop_sound_ignored));
        dispatchResult(this);
    }

    @Override
    public void stop() {
        super.stop();

        Context context = getContext();
        // With no context the broadcast is skipped, but the stop message is still dispatched, so
        // it does not prove that playback ended.
        if (context != null) {
            Intent intent = new Intent("com.zendeno.nfctasks.STOP_MEDIA");
            BroadcastRegistrar.getInstance(context).sendBroadcast(intent);
        }

        setMessage(resources.getString(R.string.task_stop_sound));
        dispatchResult(this);
    }
}
