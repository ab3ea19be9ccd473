/*
 * Compresses a folder when stop runs, from a label of the form "path|destination|filename".
 * Placeholders are resolved only in the destination. The work is queued on the background
 * executor. With scoped storage it goes through DocumentFileUtils in runZip; otherwise it goes
 * through FileUtils in runFolderZip. Each path reports a non-success code as a toast on the main
 * thread. Success is dispatched as soon as the work is queued.
 */
package app.automation;

import app.base.ActionType;
import app.base.BaseAction;
import app.executor.BackgroundExecutor;
import app.settings2.AppSettings;
import app.settings2.ResourceHelper;
import app.util.DocumentFileUtils;
import app.util.FileUtils;
import app.util.NotificationUtils;
import com.zendeno.nfctasks.R;

public class TaskZipFolder extends BaseAction {

    private final ResourceHelper resources = com.zendeno.libs.core.AppCore.getInstance().getManager();

    public TaskZipFolder() {
        super(ActionType.TASK);
    }

    private void showZipError(int res) {
        // -2: source not found
        if (res == -2) {
            // A code of -2 gets the source-not-found text. Any other non-success code gets the
            // generic zip error.
            NotificationUtils.showToast(this.resources.getString(R.string.task_folder_zip_error_source_not_found));
        } else {
            NotificationUtils.showToast(this.resources.getString(R.string.task_folder_zip_error));
        }
    }

    private void runZip(final String path, final String filename, final String destination) {
        // runZip takes the filename before the destination, but compressToZip expects the
        // destination before the filename. Keep that order if either signature changes.
        int res = DocumentFileUtils.compressToZip(AppSettings.getInstance().getStorageDocument(), path, destination, filename);
        // 1: success
        if (res != 1) {
            // The error toast is posted to the main thread because this method runs on a
            // background thread.
            BackgroundExecutor.getInstance().runOnMainThread(() -> this.showZipError(res));
        }
    }

    private void showFolderZipError(int res) {
        // -2: source not found
        if (res == -2) {
            // The legacy path maps its codes the same way, so both storage modes show identical
            // messages.
            NotificationUtils.showToast(this.resources.getString(R.string.task_folder_zip_error_source_not_found));
        } else {
            NotificationUtils.showToast(this.resources.getString(R.string.task_folder_zip_error));
        }
    }

    private void runFolderZip(final String path, final String filename, final String destination) {
        // This works on plain file-system paths rather than the storage document used in runZip.
        int res = FileUtils.zipDirectory(path, destination, filename);
        // 1: success
        if (res != 1) {
            BackgroundExecutor.getInstance().runOnMainThread(() -> this.showFolderZipError(res));
        }
    }

    @Override
    public void start() {
        super.start();
        this.setMessage(resources.getString(R.string.task_folder_zip_ignored));
        this.dispatchResult(this);
    }

    @Override
    public void stop() {
        super.stop();
        final String finalPath;
        final String finalFilename;
        final String finalDestination;

        try {
            String[] parts = this.getLabel().split("\\|");
            // Exactly three fields are required, so a path, destination or filename containing "|"
            // is rejected.
            if (parts.length!=3) {
                throw new Exception("Data are incorrect");
            }

            finalPath = parts[0];
            finalDestination = this.resolvePlaceholders(parts[1]);
            // The filename is used literally; only the destination goes through placeholder
            // resolution.
            finalFilename = parts[2];

            // The storage mode is read at stop time, and that choice decides which background
            // method handles the job.
            if (AppSettings.getInstance().isScopedStorageEnabled()) {
                // Scoped storage
                BackgroundExecutor.getInstance().getExecutor().execute(() -> this.runZip(finalPath, finalFilename, finalDestination));
            } else {
                // Legacy external storage
                BackgroundExecutor.getInstance().getExecutor().execute(() -> this.runFolderZip(finalPath, finalFilename, finalDestination));
            }
        } catch (Exception e) {
            // Parse or queuing failures are logged and toasted. They are also dispatched with the
            // ignored message, so a failure is never reported as success.
            com.zendeno.libs.core.AppCore.printException(e);
            NotificationUtils.showToast(resources.getString(R.string.error));
            this.setMessage(this.resources.getString(R.string.task_folder_zip_ignored));
            this.dispatchResult(this);
            return;
        }

        // This success message only means the job was queued; a later zip failure appears only as
        // a toast.
        this.setMessage(this.resources.getString(R.string.task_folder_zip));
        this.dispatchResult(this);
    }
}
