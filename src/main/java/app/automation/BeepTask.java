/*
 * Plays a tone described by the label when stopped and then reports the beep message. start() only
 * reports the ignored message.
 */
package app.automation;

import app.base.ActionType;
import app.base.BaseAction;
import app.settings2.ResourceHelper;
import app.util.AudioUtils;
import com.zendeno.libs.core.AppCore;
import com.zendeno.nfctasks.R;

public class BeepTask extends BaseAction {
    private final ResourceHelper resources;

    public BeepTask() {
        super(ActionType.TASK);

        resources  = AppCore.getInstance().getManager();
    }

    @Override
    public void start() {
        super.start();

        setMessage(resources.getString(R.string.task_beep_ignored));

        dispatchResult(this);
    }

    @Override
    public void stop() {
        super.stop();

        String message = "";

        String data = getLabel();

        // Label "frequency;seconds": a tone at that frequency (Hz), sampled at 8000 Hz. Without a
        // semicolon nothing plays and the message is empty.
        if (data.contains(";")) {
            // Example: "440;2" calls playTone(440, 8000, 2). A non-numeric part makes parseInt
            // throw, and stop() does not catch that exception.
            String[] dataParts = data.split(";");

            if ((dataParts[0] != null) && (dataParts[1] != null)) {
                AudioUtils.playTone(
                    Integer.parseInt(dataParts[0]), 8000, Integer.parseInt(dataParts[1])
                );
            }

            // The beep message is set whenever the label holds a semicolon, whatever the check
            // above decided.
            message = resources.getString(R.string.task_beep);
        }

        setMessage(message);

        dispatchResult(this);
    }
}
