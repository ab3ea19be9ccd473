/*
 * Sends a playback command string to a music player through AudioUtils, choosing the command from
 * a numeric code in the label. start only reports a skipped result. stop parses the code, sends
 * the command and reports a message made of the player prefix and the action name.
 */
package app.automation;

import app.base.ActionType;
import app.base.BaseAction;
import app.settings2.ResourceHelper;
import app.util.AudioUtils;

import com.zendeno.libs.core.AppCore;
import com.zendeno.nfctasks.R;

public class GgMusicControlTask extends BaseAction {

    private final ResourceHelper strings = AppCore.getInstance().getManager();

    public GgMusicControlTask() {
        super(ActionType.TASK);
    }

    @Override
    public void start() {
        super.start();
        setMessage(strings.getString(R.string.task_sound_media_control_gg_music_ignored));
        dispatchResult(this);
    }

    @Override
    public void stop() {
        super.stop();
        int value;
        try {
            // Codes map as 0 play, 1 pause, 2 stop, 3 next, 4 previous and 5 togglepause; for
            // example, label "3" sends "next".
            value = Integer.parseInt(getLabel());
        } catch (Exception ex) {
            AppCore.printException(ex);
            // A non-numeric label becomes -1, which matches no case, so no command is sent and an
            // empty message is reported.
            value = -1;
        }
        String message = "";
        // Any other number, such as 6, likewise falls through and reports the empty message.
        switch (value) {
            case 0:
                AudioUtils.sendMusicCommand("play");
                // The message joins two localized strings with a space: the player prefix followed
                // by the action text.
                message = strings.getString(R.string.task_sound_media_control_gg_music) + " " + strings.getString(R.string.task_sound_media_control_play);
                break;
            case 1:
                AudioUtils.sendMusicCommand("pause");
                message = strings.getString(R.string.task_sound_media_control_gg_music) + " " + strings.getString(R.string.task_sound_media_control_pause);
                break;
            case 2:
                AudioUtils.sendMusicCommand("stop");
                message = strings.getString(R.string.task_sound_media_control_gg_music) + " " + strings.getString(R.string.task_sound_media_control_stop);
                break;
            case 3:
                AudioUtils.sendMusicCommand("next");
                message = strings.getString(R.string.task_sound_media_control_gg_music) + " " + strings.getString(R.string.task_sound_media_control_next);
                break;
            case 4:
                AudioUtils.sendMusicCommand("previous");
                message = strings.getString(R.string.task_sound_media_control_gg_music) + " " + strings.getString(R.string.task_sound_media_control_previous);
                break;
            case 5:
                AudioUtils.sendMusicCommand("togglepause");
                message = strings.getString(R.string.task_sound_media_control_gg_music) + " " + strings.getString(R.string.task_sound_media_control_toggle_play_pause);
                break;
        }
        setMessage(message);
        dispatchResult(this);
    }
}
