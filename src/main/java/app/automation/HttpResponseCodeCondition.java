/*
 * Checks whether a URL answers with an expected HTTP status code and sets the condition's active
 * state from that and a flag. start() dispatches at once without checking. stop() runs the check
 * on the background executor: it shows a toast naming the URL, then calls
 * NetworkUtils.checkUrlStatus. It dispatches from inside that job, so the result always follows
 * the check.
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
 * Condition on the HTTP status code a URL answers (TASK_COND_IS_HTTP_STATUS_CODE), from a label in
 * the form "url|code|flag". No answer (no network, timeout, bad URL) counts as another code.
 */
public class HttpResponseCodeCondition extends BaseAction {
    private final ResourceHelper resources;

    public HttpResponseCodeCondition() {
        super(ActionType.CONDITION);

        resources = AppCore.getInstance().getManager();
    }

    @Override
    public void start() {
        super.start();

        dispatchResult(this);
    }

    @Override
    public void stop() {
        super.stop();
        // The request is made off the main thread; the result is reported when it is done.
        BackgroundExecutor.getInstance().runInBackground(() -> {
            try {
                String[] dataParts = getLabel().split("\\|");

                if (dataParts.length == 3) {
                    final String targetUrl = resolvePlaceholders(dataParts[0]);
                    // A non-numeric code throws NumberFormatException, which is caught below. In
                    // that case no toast is shown and active keeps its earlier value.
                    final int code = Integer.parseInt(dataParts[1]);
                    final String flag = dataParts[2];

                    // This toast appears before the check starts.
                    NotificationUtils.showToast(
                        resources.getString(R.string.task_cond_is_http_status_code)
                        + " " + targetUrl
                    );

                    // Flag "1" makes a matching code active, and any other flag inverts the
                    // result. For example, flag "0" with a matching code sets active to false.
                    if (NetworkUtils.checkUrlStatus(targetUrl, code, 2000)) {
                        setActive(flag.equals("1"));
                    } else {
                        setActive(!flag.equals("1"));
                    }
                }
            } catch (Exception e) {
                // A malformed label leaves the active state unchanged.
                AppCore.printException(e);
            }

            // Reached on every path, including labels without three parts and caught exceptions.
            dispatchResult(this);
        });
    }
}
