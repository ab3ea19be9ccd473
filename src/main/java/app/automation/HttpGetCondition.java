/*
 * A condition that fetches a URL and becomes active depending on whether the trimmed response
 * equals an expected word. The label is "url|word|flag". stop() resolves placeholders, shows a
 * toast and hands the request to the background executor. dispatchResult is then called from that
 * worker once the response or failure is known. start() dispatches without evaluating anything.
 */
package app.automation;

import app.base.ActionType;
import app.base.BaseAction;
import app.base.CounterStore;
import app.executor.BackgroundExecutor;
import app.settings2.ResourceHelper;
import app.util.NetworkUtils;
import app.util.NotificationUtils;
import com.zendeno.libs.core.AppCore;
import com.zendeno.nfctasks.R;

public class HttpGetCondition extends BaseAction {

    private final ResourceHelper strings = AppCore.getInstance().getManager();

    // region Constructor
    public HttpGetCondition() {
        super(ActionType.CONDITION);
    }
    // endregion

    // region Private methods
    private void showHttpGetError() {
        NotificationUtils.showToast(strings.getString(R.string.task_http_get_error));
    }

    private void evaluateHttpResponse(String httpUrl, String httpWord, String isPlaced) {
        try {
            String response = NetworkUtils.httpGet(
                    httpUrl,
                    CounterStore.getInstance().getName(),
                    CounterStore.getInstance().getDescription()
            );
            if (response == null) throw new Exception();

            // With flag "1", the condition is active on a match; any other flag makes it active on
            // a mismatch. Example: the response " ok\n" trims to "ok", so word "ok" with flag "1"
            // sets active to true.
            if (httpWord != null && httpWord.equals(response.trim())) {
                setActive(isPlaced.equals("1"));

            } else {
                setActive(!isPlaced.equals("1"));
            }

            dispatchResult(this);

        } catch (Exception ex) {
            // A null response also lands here and counts as a mismatch. The toast is posted to the
            // main thread because this code runs on a worker.
            AppCore.printException(ex);

            BackgroundExecutor.getInstance().runOnMainThread(this::showHttpGetError);

            setActive(!isPlaced.equals("1"));
            dispatchResult(this);
        }
    }
    // endregion

    // region Public methods
    @Override
    public void start() {
        super.start();

        dispatchResult(this);
    }

    @Override
    public void stop() {
        super.stop();

        String[] dataSplit;

        try {
            dataSplit = getLabel().split("\\|");
            // Too few or too many parts dispatch at once without touching the active state.
            if (dataSplit.length != 3) {
                dispatchResult(this);
                return;
            }

            String httpUrl = resolvePlaceholders(dataSplit[0]);
            String httpWord = resolvePlaceholders(dataSplit[1]);
            String isPlaced = dataSplit[2];

            NotificationUtils.showToast(strings.getString(R.string.task_cond_http_get) + " " + httpUrl);
            BackgroundExecutor.getInstance().getExecutor().execute(() -> evaluateHttpResponse(httpUrl, httpWord, isPlaced));

        } catch (Exception ex) {
            AppCore.printException(ex);

            dispatchResult(this);
        }
    }
    // endregion

}
