/*
 * Runs a form POST whose target URL, fields and destination variable all come from the label, and
 * stores the trimmed response body in a user variable. start() reports the ignored message at once
 * and posts nothing. stop() queues the work on the background executor. That job builds a field
 * map and posts it with the hardware and software info, then either writes the variable or shows
 * an error toast. Dispatch happens inside that same job, so the result is always reported after
 * the variable write.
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

import java.util.HashMap;

/**
 * Task that posts form fields and stores the response body in a user variable. The label is
 * "url|name=value;name=value|variable"; the fields may be empty. The body is stored trimmed, as
 * HttpGetCondition compares it (the reader ends every line with a line break). The result is
 * dispatched after the response, so the next tasks can read the variable.
 */
public class HttpPostToVarTask extends BaseAction {

    /**
     * Resolved once when the instance is built; every message and toast string in this class is
     * read through it.
     */
    private final ResourceHelper resources = AppCore.getInstance().getManager();

    public HttpPostToVarTask() {
        super(ActionType.TASK);
    }

    @Override
    public void start() {
        super.start();
        // A start-only run reports this message, so it is clear that no request was made.
        setMessage(resources.getString(R.string.task_http_post_to_var_ignored));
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
            // The label needs exactly three parts and a non-empty variable name, or response stays
            // null and the error path runs. For example, "url|a=1" splits into two parts and fails
            // here.
            if (data.length == 3 && !data[2].isEmpty()) {
                HashMap<String, String> params = new HashMap<>();
                // Pairs that do not split into two parts, e.g. "a=" or "a=b=c", are skipped.
                for (String postValue : data[1].split(";")) {
                    String[] tabValue = postValue.split("=");
                    if (tabValue.length == 2) {
                        // Keys and values are resolved separately. A repeated key keeps its last
                        // value, because HashMap.put replaces the earlier entry.
                        params.put(resolvePlaceholders(tabValue[0]), resolvePlaceholders(tabValue[1]));
                    }
                }
                response = NetworkUtils.httpPost(resolvePlaceholders(data[0]), params, getHardwareInfo(), getSoftwareInfo());
            }
            DialogViewModel variables = getVariables();
            // A malformed label or a failed request shows the error toast and stores nothing.
            if (response != null && variables != null) {
                // data[2] exists here, because response can only be non-null after the three-part
                // check has passed.
                variables.updateValue(data[2], response.trim());
                message = resources.getString(R.string.task_http_post_to_var);
            } else {
                NotificationUtils.showToast(resources.getString(R.string.task_http_post_to_var_error));
            }

            // On failure the message is empty; on success it holds the confirmation string.
            setMessage(message);
            dispatchResult(this);
        });
    }
}
