/*
 * Task that fetches a URL through NetworkUtils.httpGet on the background executor and writes the
 * body into the variable named in the label, through the DialogViewModel from getVariables.
 * start() only reports the ignored message. stop() returns at once, and the background task sets
 * the message and dispatches once.
 */
package app.automation;

import app.executor.BackgroundExecutor;
import app.base.ActionType;
import app.base.BaseAction;
import app.dialog.contract.DialogViewModel;
import app.settings2.ResourceHelper;
import app.util.NetworkUtils;
import app.util.NotificationUtils;
import com.zendeno.libs.core.AppCore;
import com.zendeno.nfctasks.R;

/**
 * Task that sends a GET request and stores the response body in a user variable. The label is
 * "url|variable". The body is stored trimmed, as HttpGetCondition compares it (the reader ends
 * every line with a line break). The result is dispatched after the response, so the next tasks
 * can read the variable.
 */
public class HttpGetToVarTask extends BaseAction {

    private final ResourceHelper resources = AppCore.getInstance().getManager();

    public HttpGetToVarTask() {
        super(ActionType.TASK);
    }

    @Override
    public void start() {
        super.start();
        setMessage(resources.getString(R.string.task_http_get_to_var_ignored));
        dispatchResult(this);
    }

    @Override
    public void stop() {
        super.stop();
        // The request is made off the main thread; the result is reported when it is done.
        BackgroundExecutor.getInstance().runInBackground(() -> {
            String message = "";
            String[] data = getLabel().split("\\|");

            String response = null;
            // Placeholders are resolved only in the URL. The variable name is used exactly as
            // written.
            if (data.length == 2 && !data[1].isEmpty()) {
                response = NetworkUtils.httpGet(resolvePlaceholders(data[0]), getHardwareInfo(), getSoftwareInfo());
            }
            // With no variables model, even a successful response is dropped and the error toast
            // shows.
            DialogViewModel variables = getVariables();
            // A malformed label or a failed request shows the error toast and stores nothing.
            if (response != null && variables != null) {
                // Example: a one-line body "ok" arrives as "ok" plus a line break and is stored as
                // "ok".
                variables.updateValue(data[1], response.trim());
                message = resources.getString(R.string.task_http_get_to_var);
            } else {
                NotificationUtils.showToast(resources.getString(R.string.task_http_get_to_var_error));
            }

            setMessage(message);
            dispatchResult(this);
        });
    }
}
