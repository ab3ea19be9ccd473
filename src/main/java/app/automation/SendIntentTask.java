/*
 * Builds an intent description from the pipe-separated label and hands it to
 * AppLauncher.sendShareIntent, reporting success or failure. stop() validates the type, copies the
 * remaining fields into a fixed slot array with "null" turned into real nulls, resolves
 * placeholders, then sends. A bad type, a false send result or any exception shows the error toast
 * and leaves the message empty; the result is dispatched in every case.
 */
package app.automation;

import app.base.ActionType;
import app.base.BaseAction;
import app.settings2.ResourceHelper;
import app.util.NotificationUtils;
import com.zendeno.libs.commons.AppLauncher;
import com.zendeno.libs.core.AppCore;
import com.zendeno.nfctasks.R;

import java.util.Arrays;

/**
 * Task that sends an intent. The label is
 * "type|action|data|mimeType|package|class|flags|extraKey|extraValue|extraUri|extraMimeType",
 * where type 0 starts an activity, 1 broadcasts and 2 starts a service; trailing fields may be
 * left out and "null" stands for a field left unset.
 */
public class SendIntentTask extends BaseAction {

    private final ResourceHelper strings = AppCore.getInstance().getManager();

    public SendIntentTask() {
        super(ActionType.TASK);
    }

    @Override
    public void start() {
        super.start();
        setMessage(strings.getString(R.string.task_send_intent_ignored));
        dispatchResult(this);
    }

    @Override
    public void stop() {
        super.stop();
        String message = "";
        try {
            String[] data = getLabel().split("\\|");
            if (data.length < 2 || !Arrays.asList("0", "1", "2").contains(data[0])) {
                throw new Exception("Data are incorrect!");
            }
            // Slot 0 stays null because the type is read straight from data[0]; fields past the
            // label's end stay null, and anything beyond eleven fields is ignored.
            String[] fields = new String[11];
            for (int i = 1; i < fields.length && i < data.length; i++) {
                fields[i] = "null".equals(data[i]) ? null : data[i];
            }
            // Only the extra value and its type hold placeholders.
            String extraValue = resolvePlaceholders(fields[8]);
            String extraMimeType = resolvePlaceholders(fields[10]);

            // The arguments are not in label order: the MIME type in slot 3 goes after package and
            // class, and a null fills the fourth position.
            if (!AppLauncher.sendShareIntent(Integer.parseInt(data[0]), fields[1], fields[2], null,
                    fields[4], fields[5], fields[3], fields[6], fields[7], extraValue, fields[9], extraMimeType)) {
                throw new Exception("No app takes the intent");
            }
            message = strings.getString(R.string.task_send_intent);
        } catch (Exception ex) {
            AppCore.printException(ex);
            NotificationUtils.showToast(strings.getString(R.string.task_send_intent_error));
        }
        setMessage(message);
        dispatchResult(this);
    }
}
