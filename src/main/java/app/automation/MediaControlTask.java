/*
 * Sends a media key event chosen by a numeric code in the label. start only reports a skipped
 * result. stop parses the code, sends the matching key through AudioUtils, and reports the control
 * prefix plus the action name.
 */
package app.automation;

import android.view.KeyEvent;

import app.base.ActionType;
import app.base.BaseAction;
import app.settings2.ResourceHelper;
import app.util.AudioUtils;

import com.zendeno.libs.core.AppCore;
import com.zendeno.nfctasks.R;

public class MediaControlTask extends BaseAction {

    private final ResourceHelper strings = AppCore.getInstance().getManager();

    public MediaControlTask() {
        super(ActionType.TASK);
    }

    @Override
    public void start() {
        super.start();
        setMessage(strings.getString(R.string.task_sound_media_control_ignored));
        dispatchResult(this);
    }

    @Override
    public void stop() {
        super.stop();
        int value;
        try {
            value = Integer.parseInt(getLabel());
        } catch (Exception ex) {
            AppCore.printException(ex);
            // An unparsable label becomes -1, so no case runs: no key is sent and the reported
            // message is empty.
            value = -1;
        }
        String message = "";
        // Codes 0 to 5 map to the play, pause, stop, next, previous and play/pause toggle key
        // codes; for example, "5" sends KEYCODE_MEDIA_PLAY_PAUSE. Numbers outside 0 to 5 match no
        // case and leave the message empty.
        switch (value) {
            case 0:
                AudioUtils.sendMediaKey(KeyEvent.KEYCODE_MEDIA_PLAY);
                // The message joins two localized strings with a space, such as the control prefix
                // followed by the play text.
                message = strings.getString(R.string.task_sound_media_control) + " " + strings.getString(R.string.task_sound_media_control_play);
                break;
            case 1:
                AudioUtils.sendMediaKey(KeyEvent.KEYCODE_MEDIA_PAUSE);
                message = strings.getString(R.string.task_sound_media_control) + " " + strings.getString(R.string.task_sound_media_control_pause);
                break;
            case 2:
                AudioUtils.sendMediaKey(KeyEvent.KEYCODE_MEDIA_STOP);
                message = strings.getString(R.string.task_sound_media_control) + " " + strings.getString(R.string.task_sound_media_control_stop);
                break;
            case 3:
                AudioUtils.sendMediaKey(KeyEvent.KEYCODE_MEDIA_NEXT);
                message = strings.getString(R.string.task_sound_media_control) + " " + strings.getString(R.string.task_sound_media_control_next);
                break;
            case 4:
                AudioUtils.sendMediaKey(KeyEvent.KEYCODE_MEDIA_PREVIOUS);
                message = strings.getString(R.string.task_sound_media_control) + " " + strings.getString(R.string.task_sound_media_control_previous);
                break;
            case 5:
                AudioUtils.sendMediaKey(KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE);
                message = strings.getString(R.string.task_sound_media_control) + " " + strings.getString(R.string.task_sound_media_control_toggle_play_pause);
                break;

        }
        setMessage(message);
        dispatchResult(this);
    }
}
