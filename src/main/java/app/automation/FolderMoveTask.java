/*
 * Moves a directory described by the label "source|destination|behavior", where behavior is 0, 1
 * or 2. stop() validates the label and runs the move on the background executor. It uses
 * DocumentFileUtils when scoped storage is enabled and FileUtils otherwise, then dispatches a
 * success message at once. A failed move is reported only by a toast, which the background worker
 * posts to the main thread.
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
import com.zendeno.libs.core.AppCore;
import com.zendeno.nfctasks.R;

public class FolderMoveTask extends BaseAction {
    private final ResourceHelper resources;

    public FolderMoveTask() {
        super(ActionType.TASK);

        resources  = AppCore.getInstance().getManager();
    }

    /**
     * Status -2 shows the source-not-found toast and -1 shows the generic move error; any other
     * non-success status shows nothing.
     */
    private void showLocalMoveError(int status) {
        if (status == -2) {
            NotificationUtils.showToast(resources.getString(R.string.task_folder_move_error_source_not_found));
        } else if (status == -1) {
            NotificationUtils.showToast(resources.getString(R.string.task_folder_move_error));
        }
    }

    /**
     * Runs on the background executor. A status of 1 means success, so only other statuses reach
     * the toast.
     */
    private void moveFileLocal(String src, String dest, int behavior) {
        int status = DocumentFileUtils.moveDirectory(
                AppSettings.getInstance().getStorageDocument(),
                src, dest, behavior
        );

        if (status != 1) {
            // Perform operation in UI thread
            BackgroundExecutor.getInstance().runOnMainThread(() -> showLocalMoveError(status));
        }
    }

    /**
     * Same status-to-toast mapping as showLocalMoveError, used on the FileUtils path.
     */
    private void showMoveError(int status) {
        if (status == -2) {
            NotificationUtils.showToast(resources.getString(R.string.task_folder_move_error_source_not_found));
        } else if (status == -1) {
            NotificationUtils.showToast(resources.getString(R.string.task_folder_move_error));
        }
    }

    /**
     * Runs on the background executor with plain paths instead of the storage document.
     */
    private void moveFile(String src, String dest, int behavior) {
        int status = FileUtils.moveDirectory(src, dest, behavior);

        if (status != 1) {
            // Perform operation in UI thread
            BackgroundExecutor.getInstance().runOnMainThread(() -> showMoveError(status));
        }
    }

    @Override
    public void start() {
        super.start();

        setMessage(resources.getString(R.string.task_folder_move_ignored));

        dispatchResult(this);
    }

    @Override
    public void stop() {
        super.stop();

        try {
            // Example: "/a|/b|1" gives source "/a", destination "/b" and behavior 1. A field count
            // other than three, or a non-numeric behavior, ends in the catch block.
            String[] dataParts = getLabel().split("\\|");

            if (dataParts.length != 3) {
                throw new Exception("Data are incorrect!");
            } else {
                final String src = dataParts[0];
                final String dest = dataParts[1];
                final int behavior = Integer.parseInt(dataParts[2]);

                // A behavior outside 0..2 is rejected before any move is queued.
                if (behavior < 0 || behavior > 2) {
                    throw new Exception();
                } else {
                    if (AppSettings.getInstance().isScopedStorageEnabled()) {
                        BackgroundExecutor.getInstance().getExecutor().execute(() -> moveFileLocal(src, dest, behavior));
                    } else {
                        BackgroundExecutor.getInstance().getExecutor().execute(() -> moveFile(src, dest, behavior));
                    }
                }
            }
        } catch (Exception e) {
            // Invalid data shows an error toast and reports the ignored message, then returns
            // before the success dispatch below.
            AppCore.printException(e);
            NotificationUtils.showToast(resources.getString(R.string.error));
            setMessage(resources.getString(R.string.task_folder_move_ignored));
            dispatchResult(this);
            return;
        }

        // The result is dispatched at once, before the background move finishes.
        setMessage(resources.getString(R.string.task_folder_move));
        dispatchResult(this);
    }
}
