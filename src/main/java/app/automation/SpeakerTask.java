/*
 * Turns the speakerphone on or off, or toggles it, according to the label. start() only reports
 * the ignored message.
 */
package app.automation;

import app.base.ActionType;
import app.base.BaseAction;
import app.settings2.ResourceHelper;
import app.util.PhoneInfo;
import com.zendeno.libs.core.AppCore;
import com.zendeno.nfctasks.R;

public class SpeakerTask extends BaseAction {
    private final ResourceHelper resources;

    public SpeakerTask() {
        super(ActionType.TASK);

        resources  = AppCore.getInstance().getManager();
    }

    @Override
    public void start() {
        super.start();

        setMessage(resources.getString(R.string.task_speaker_ignored));

        dispatchResult(this);
    }

    @Override
    public void stop() {
        super.stop();

        String message = "";

        String data = getLabel();

        // "1" turns it on, "0" turns it off, and "2" inverts the state read from isSpeakerphoneOn.
        // Other labels change nothing and dispatch an empty message.
        if ("1".equals(data)) {
            PhoneInfo.setSpeakerphoneOn(true);

            message = resources.getString(R.string.task_speaker_on);
        } else if ("0".equals(data)) {
            PhoneInfo.setSpeakerphoneOn(false);

            message = resources.getString(R.string.task_speaker_off);
        } else if ("2".equals(data)) {
            PhoneInfo.setSpeakerphoneOn(!PhoneInfo.isSpeakerphoneOn());

            message = resources.getString(R.string.task_speaker_toggle);
        }

        setMessage(message);

        dispatchResult(this);
    }
}
