/*
 * Extracts a zip file when stop runs, from a label of the form "path|destination". Placeholders
 * are resolved only in the destination. runUnzip does the extraction on the background executor,
 * and showUnzipError turns any failure code into a toast on the main thread. stop dispatches
 * success as soon as the work is queued, without waiting for the extraction. Without scoped
 * storage the task reports the ignored message.
 */
package app.automation;

import app.base.ActionType;
import app.base.BaseAction;
import app.executor.BackgroundExecutor;
import app.settings2.AppSettings;
import app.settings2.ResourceHelper;
import app.util.DocumentFileUtils;
import app.util.NotificationUtils;
import com.zendeno.nfctasks.R;

public class TaskUnzipFile extends BaseAction {

    private final ResourceHelper resources = com.zendeno.libs.core.AppCore.getInstance().getManager();

    public TaskUnzipFile() {
        super(ActionType.TASK);
    }

    private void showUnzipError(int res) {
        // -2: source not found
        if (res == -2) {
            // A code of -2 gets the source-not-found text. Every other non-success code gets the
            // generic unzip error.
            NotificationUtils.showToast(this.resources.getString(R.string.task_file_unzip_error_source_not_found));
        } else {
            NotificationUtils.showToast(this.resources.getString(R.string.task_file_unzip_error));
        }
    }

    private void runUnzip(final String path, final String destination) {
        // This runs on a background thread. The storage document is read when the job runs, not
        // when it was queued.
        int res = DocumentFileUtils.extractZip(AppSettings.getInstance().getStorageDocument(), path, destination);
        // 1: success
        if (res != 1) {
            // Toasts are shown on the main thread, so the error is posted there. res is
            // effectively final, which lets the lambda capture it.
            BackgroundExecutor.getInstance().runOnMainThread(() -> this.showUnzipError(res));
        }
    }

    @Override
    public void start() {
        super.start();
        this.setMessage(resources.getString(R.string.task_file_unzip_ignored));
        this.dispatchResult(this);
    }

    @Override
    public void stop() {
        super.stop();
        final String finalPath;
        final String finalDestination;

        try {
            String[] parts = this.getLabel().split("\\|");
            // "a|b|c" fails here, as does a single field or a path that itself contains "|".
            if (parts.length != 2) {
                throw new Exception("Data is incorrect");
            }

            finalPath = parts[0];
            finalDestination = this.resolvePlaceholders(parts[1]);

            // Unlike TaskZipFolder, there is no fallback for legacy storage, so the task fails
            // with the ignored message.
            if (!AppSettings.getInstance().isScopedStorageEnabled()) {
                throw new Exception("Not supported");
            }

            // Queued work runs after stop returns. Its errors surface only as toasts, never in the
            // dispatched message.
            BackgroundExecutor.getInstance().getExecutor().execute(() -> this.runUnzip(finalPath, finalDestination));
        } catch (Exception e) {
            com.zendeno.libs.core.AppCore.printException(e);
            NotificationUtils.showToast(this.resources.getString(R.string.error));
            this.setMessage(this.resources.getString(R.string.task_file_unzip_ignored));
            this.dispatchResult(this);
            return;
        }

        // Reached only after queuing succeeded. The extraction itself may still fail afterwards.
        this.setMessage(this.resources.getString(R.string.task_file_unzip));

        this.dispatchResult(this);
    }
}
