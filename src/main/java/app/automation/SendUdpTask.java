/*
 * Sends the label's message as UDP through NetworkUtils, on a BackgroundExecutor thread. stop()
 * returns at once. The background job splits the label, resolves placeholders in the address and
 * the message, sends, then sets the message and dispatches from that thread. A malformed label, a
 * bad port or a failed send shows the error toast and dispatches an empty message.
 */
package app.automation;

import app.executor.BackgroundExecutor;
import app.base.ActionType;
import app.base.BaseAction;
import app.settings2.ResourceHelper;
import app.util.NetworkUtils;
import app.util.NotificationUtils;
import com.zendeno.libs.core.AppCore;
import com.zendeno.nfctasks.R;

/**
 * Task that sends a UDP message. The label is "address|port|message"; the message may itself
 * contain '|'.
 */
public class SendUdpTask extends BaseAction {

    private final ResourceHelper resources = AppCore.getInstance().getManager();

    public SendUdpTask() {
        super(ActionType.TASK);
    }

    @Override
    public void start() {
        super.start();
        setMessage(resources.getString(R.string.task_send_udp_ignored));
        dispatchResult(this);
    }

    @Override
    public void stop() {
        super.stop();
        // The message is sent off the main thread; the result is reported when it is done.
        BackgroundExecutor.getInstance().runInBackground(() -> {
            String message = "";
            boolean sent = false;

            try {
                // The limit of 3 keeps any '|' inside the message part; with fewer than three
                // fields nothing is sent.
                String[] workData = getLabel().split("\\|", 3);
                if (workData.length == 3) {
                    sent = NetworkUtils.sendUdpBroadcast(resolvePlaceholders(workData[0]),
                            Integer.parseInt(workData[1]), resolvePlaceholders(workData[2]));
                }
            } catch (Exception e) {
                AppCore.printException(e);
            }

            if (sent) {
                message = resources.getString(R.string.task_send_udp);
            } else {
                NotificationUtils.showToast(resources.getString(R.string.task_send_udp_error));
            }
            setMessage(message);
            dispatchResult(this);
        });
    }
}
