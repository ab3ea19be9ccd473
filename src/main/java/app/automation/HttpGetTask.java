/*
 * Sends an HTTP GET with hardware and software info to the label's URL, after resolving its
 * placeholders, on a background thread when stop runs. stop dispatches the success message right
 * after queuing, so the result does not depend on the request. A null response only shows an error
 * toast.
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

public class HttpGetTask extends BaseAction {
    private final ResourceHelper mResources;

    public HttpGetTask() {
        super(ActionType.TASK);
        this.mResources = AppCore.getInstance().getManager();
    }

    private void performHttpGet() {
        final String mResolvedLabel = this.resolvePlaceholders(getLabel());
        // Only a null return is treated as failure; a non-null body is not used.
        String mResultFromServer = NetworkUtils.httpGet(mResolvedLabel, getHardwareInfo(), getSoftwareInfo());
        if (mResultFromServer == null) {
            NotificationUtils.showToast(mResources.getString(R.string.task_http_get_error));
        }

    }

    @Override
    public void start() {
        super.start();
        setMessage(mResources.getString(R.string.task_http_get_ignored));
        dispatchResult(this);
    }

    @Override
    public void stop() {
        super.stop();
        BackgroundExecutor.getInstance().runInBackground(this::performHttpGet);
        setMessage(mResources.getString(R.string.task_http_get));
        dispatchResult(this);
    }
}
