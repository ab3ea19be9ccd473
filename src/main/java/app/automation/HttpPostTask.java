/*
 * Sends an HTTP POST built from the label, with optional form fields, and reports success without
 * waiting for the reply. stop() parses "url|k1=v1;k2=v2", resolving placeholders in the URL and in
 * each key and value. It then runs the post on the background executor. The only feedback on a
 * null response is a toast from postData. start() only reports the ignored message.
 */
package app.automation;

import app.base.ActionType;
import app.base.BaseAction;
import app.executor.BackgroundExecutor;
import app.settings2.ResourceHelper;
import app.util.NetworkUtils;
import app.util.NotificationUtils;
import com.zendeno.libs.core.AppCore;
import com.zendeno.nfctasks.R;

import java.util.HashMap;

public class HttpPostTask extends BaseAction {

    private final ResourceHelper strings = AppCore.getInstance().getManager();

    // region Constructor
    public HttpPostTask() {
        super(ActionType.TASK);
    }
    // endregion

    // region Background methods
    private void postData(String url, HashMap params) {
        // Hardware and software info from the base action are sent along with the URL and fields.
        String response = NetworkUtils.httpPost(
                url,
                params,
                getHardwareInfo(),
                getSoftwareInfo());
        if (response == null) {
            NotificationUtils.showToast(strings.getString(R.string.task_http_post_error));
        }
    }
    // endregion

    // region Public methods
    @Override
    public void start() {
        super.start();

        setMessage(strings.getString(R.string.task_http_post_ignored));
        dispatchResult(this);
    }

    @Override
    public void stop() {
        super.stop();

        String dataNotes = getLabel();
        String url = null;
        HashMap params = new HashMap();

        // The -1 limit keeps a trailing empty part, so "url|" still yields two parts and simply
        // sends no fields.
        String[] dataSplited = dataNotes.split("\\|", -1);
        if (dataSplited.length == 2) {
            url = resolvePlaceholders(dataSplited[0]);

            // Pairs that do not split into two parts, e.g. "a=" or "a=b=c", are skipped.
            if (!dataSplited[1].isEmpty()) {
                String[] postValues = dataSplited[1].split(";");
                for (String postValue: postValues) {
                    if (!postValue.contains("=")) continue;

                    String[] tabValue = postValue.split("=");
                    if (tabValue.length == 2) {
                        params.put(resolvePlaceholders(tabValue[0]), resolvePlaceholders(tabValue[1]));
                    }
                }
            }

        } else {
            // With no "|", or with more than one, the whole label (placeholders resolved) becomes
            // the URL and no fields are sent.
            url = resolvePlaceholders(dataNotes);
        }

        // Copied into an effectively final variable so the lambda can capture it.
        String requestUrl = url;
        BackgroundExecutor.getInstance().runInBackground(() -> postData(requestUrl, params));

        // The message and result go out right away, before the background post completes.
        setMessage(strings.getString(R.string.task_http_post));
        dispatchResult(this);
    }
    // endregion

}
