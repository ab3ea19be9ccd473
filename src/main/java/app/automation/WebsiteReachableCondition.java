/*
 * A condition that checks whether a URL answers and sets its active state from the result. stop()
 * parses the label "url|method|flag", shows a toast with the URL, and runs checkReachable on the
 * background executor, which sets the state and dispatches. start() dispatches without setting a
 * message or a state.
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

public class WebsiteReachableCondition extends BaseAction {
    private final ResourceHelper resources;

    public WebsiteReachableCondition() {
        super(ActionType.CONDITION);

        resources  = AppCore.getInstance().getManager();
    }

    private void showReachableError() {
        NotificationUtils.showToast(
            resources.getString(R.string.task_cond_is_website_reachable_error)
        );
    }

    /**
     * Method "1" complies when the site is reachable and "0" complies when it is not; any other
     * method never complies. Flag "1" makes compliance mean active, and any other flag inverts
     * this. Example: method "0", site down, flag "1" gives active true.
     */
    private void checkReachable(String targetUrl, String method, String flag) {
        try {
            boolean reachable = NetworkUtils.checkUrlStatus(targetUrl, 200, 2000);
            boolean comply = false;

            if (("1".equals(method)) && (reachable)) {
                comply = true;
            } else if (("0".equals(method)) && (!reachable)) {
                comply = true;
            }

            if (comply) {
                setActive(flag.equals("1"));
            } else {
                setActive(!flag.equals("1"));
            }

            dispatchResult(this);
        } catch (Exception e) {
            AppCore.printException(e);

            // The toast is posted to the main thread because this code runs on a background
            // worker.
            BackgroundExecutor.getInstance().runOnMainThread(this::showReachableError);

            // An error produces the same state as a check that does not comply.
            setActive(!flag.equals("1"));

            dispatchResult(this);
        }
    }

    @Override
    public void start() {
        super.start();

        dispatchResult(this);
    }

    @Override
    public void stop() {
        super.stop();

        try {
            String data = getLabel();
            String[] dataParts = data.split("\\|");

            // A label that does not split into exactly three parts dispatches without running the
            // check or changing the active state.
            if (dataParts.length == 3) {
                String urlWithPlaceholder = resolvePlaceholders(dataParts[0]);
                final String targetUrl = urlWithPlaceholder;
                final String method = dataParts[1];
                final String flag = dataParts[2];

                // The toast shows the URL after placeholder resolution.
                NotificationUtils.showToast(
                    resources.getString(R.string.task_cond_is_website_reachable)
                    + " " + targetUrl
                );

                BackgroundExecutor.getInstance().getExecutor().execute(
                    () -> checkReachable(targetUrl, method, flag)
                );
            } else {
                dispatchResult(this);
            }
        } catch (Exception e) {
            // A malformed label and an error dispatch from stop(). The normal path dispatches
            // later from checkReachable.
            AppCore.printException(e);

            dispatchResult(this);
        }
    }
}
