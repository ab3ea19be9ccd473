/*
 * Sends an HTTP request described by the label "url|methodIndex|body|variable|showToast" and can
 * store the response in a named variable. stop() parses and validates the five fields, resolves
 * placeholders, then hands the request to the background executor. The result is dispatched at
 * once by stop(), or by sendRestRequest after the request ends when showToast is "1". Parse errors
 * show an error toast and dispatch an empty message.
 */
package app.automation;

import app.base.ActionType;
import app.base.BaseAction;
import app.executor.BackgroundExecutor;
import app.dialog.contract.DialogViewModel;
import app.settings2.ResourceHelper;
import app.util.NetworkUtils;
import app.util.NotificationUtils;
import com.zendeno.libs.core.AppCore;
import com.zendeno.nfctasks.R;

public class HttpRestTask extends BaseAction {
    private final ResourceHelper resources;

    public HttpRestTask() {
        super(ActionType.TASK);

        resources  = AppCore.getInstance().getManager();
    }

    /**
     * Runs in the background and passes hardware and software info to NetworkUtils.httpRequest. A
     * failure only shows the error toast. When showToast is set, the success message is still
     * dispatched afterwards, because the dispatch sits outside the try block.
     */
    private void sendRestRequest(String targetUrl, String method, String body,
                                 String variable, boolean showToast) {
        try {
            String response = NetworkUtils.httpRequest(
                    targetUrl, method, body, getHardwareInfo(), getSoftwareInfo()
            );

            // A null response shows the error toast. The response is stored only when a
            // variable is named.
            if (response == null) {
                throw new Exception("Unable to execute REST request!");
            }
            if (variable != null) {
                // If no variable holder is available, the response is dropped without any notice.
                DialogViewModel viewModel = getVariables();

                if (viewModel != null) {
                    viewModel.updateValue(variable, response);
                }
            }
        } catch (Exception e) {
            AppCore.printException(e);
            NotificationUtils.showToast(resources.getString(R.string.task_http_rest_error));
        }

        if (showToast) {
            setMessage(resources.getString(R.string.task_http_rest));
            dispatchResult(this);
        }
    }

    @Override
    public void start() {
        super.start();

        setMessage(resources.getString(R.string.task_http_rest_ignored));

        dispatchResult(this);
    }

    @Override
    public void stop() {
        super.stop();

        try {
            // String.split drops trailing empty fields, so the last field must be non-empty for
            // the label to split into five parts.
            String[] dataParts = getLabel().split("\\|");

            if (dataParts.length != 5) {
                throw new Exception();
            } else {
                if (dataParts[0].isEmpty()) {
                    throw new Exception();
                } else {
                    // The URL is resolved before the escape is replaced, whereas the body is
                    // unescaped first and resolved afterwards.
                    String urlWithPlaceholders = resolvePlaceholders(dataParts[0]);

                    if (urlWithPlaceholders == null) {
                        throw new Exception();
                    } else {
                        // Pipe characters are stored escaped as "{#^]"
                        final String targetUrl = urlWithPlaceholders.replace("{#^]", "|");
                        final String[] methods = new String[]{
                                "GET", "PUT", "POST", "DELETE", "OPTIONS",
                                "HEAD", "PATCH", "TRACE", "CONNECT"
                        };
                        final String body = (!dataParts[2].isEmpty()) ?
                                resolvePlaceholders(dataParts[2].replace("{#^]", "|")) : null;
                        // An empty variable becomes null: the response is then not stored.
                        final String variable = (!dataParts[3].isEmpty()) ?
                                dataParts[3] : null;
                        // The index selects from the array above, so "2" gives POST. A non-numeric
                        // or out-of-range index throws and ends in the catch block.
                        final String method = methods[Integer.parseInt(dataParts[1])];
                        final boolean showToast = "1".equals(dataParts[4]);

                        BackgroundExecutor.getInstance().runInBackground(
                                () -> sendRestRequest(targetUrl, method, body, variable, showToast)
                        );

                        // With showToast set, dispatching is left to sendRestRequest, so the
                        // message appears only after the request ends.
                        if (!showToast) {
                            setMessage(resources.getString(R.string.task_http_rest));
                            dispatchResult(this);
                        }
                    }
                }
            }
        } catch (Exception e) {
            // Any parse or validation failure reports an empty message.
            AppCore.printException(e);
            NotificationUtils.showToast(resources.getString(R.string.task_http_rest_error));

            setMessage("");
            dispatchResult(this);
        }
    }
}
