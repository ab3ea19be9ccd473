/*
 * Deletes the file named by the label on a background executor when stop runs. It uses the
 * document-tree path under scoped storage and a plain file path otherwise. Both workers turn their
 * outcome into an int where 1 is success, and only failures post a toast back on the main thread:
 * -2 means the source was not found, and any other failing value means a general error. stop
 * dispatches the success message as soon as the job is queued, so the dispatched result neither
 * waits for nor reflects the delete.
 */
package app.automation;

import androidx.documentfile.provider.DocumentFile;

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

public class FileDeleteTask extends BaseAction {
    private final ResourceHelper mResources;

    public FileDeleteTask() {
        super(ActionType.TASK);
        this.mResources = AppCore.getInstance().getManager();
    }

    /**
     * Runs on the main thread; it maps -2 to the not-found toast and any other code to the generic
     * delete error.
     */
    private void reportDeleteResult(final int result) {
        if (result == -2) {
            NotificationUtils.showToast(mResources.getString(R.string.task_file_delete_error_source_not_found));
        } else {
            NotificationUtils.showToast(mResources.getString(R.string.task_file_delete_error));
        }
    }

    private void deleteFileAsRoot(final String selectedFile) {
        // Under scoped storage a file that is found writable is deleted; a refused delete counts as
        // an error. A result of 1 counts as success and shows nothing.
        final DocumentFile root = AppSettings.getInstance().getStorageDocument();
        final int found = DocumentFileUtils.checkWritable(root, selectedFile);
        // The found code is kept unless it is 1 and the delete then fails. For example, found 1
        // with a refused delete gives -1 and the general error toast, while found -2 passes
        // through and shows the not-found toast.
        final int result = (found == 1 && !DocumentFileUtils.findFile(root, selectedFile).delete()) ? -1 : found;
        if (result != 1) {
            BackgroundExecutor.getInstance().runOnMainThread(() -> reportDeleteResult(result));
        }
    }

    private void reportDeleteResultFallback(final int result) {
        if (result == -2) {
            NotificationUtils.showToast(mResources.getString(R.string.task_file_delete_error_source_not_found));
        } else {
            NotificationUtils.showToast(mResources.getString(R.string.task_file_delete_error));
        }
    }

    private void deleteFile(final String selectedFile) {
        // FileUtils reports 1 on success; any other value goes to the fallback reporter on the
        // main thread.
        int result = FileUtils.deleteFile(selectedFile);
        if (result != 1) {
            BackgroundExecutor.getInstance().runOnMainThread(() -> reportDeleteResultFallback(result));
        }
    }


    @Override
    public void start() {
        super.start();
        setMessage(mResources.getString(R.string.task_file_delete_ignored));
        dispatchResult(this);
    }

    @Override
    public void stop() {
        super.stop();
        try {
            final String selectedFile = this.getLabel();
            if (AppSettings.getInstance().isScopedStorageEnabled()) {
                BackgroundExecutor.getInstance().getExecutor().execute(() -> deleteFileAsRoot(selectedFile));
            } else {
                BackgroundExecutor.getInstance().getExecutor().execute(() -> deleteFile(selectedFile));
            }
        } catch (Exception ex) {
            // Only failures while reading settings or queuing the job land here; exceptions inside
            // the background delete run later on the executor and are not caught by this block.
            AppCore.printException(ex);
            NotificationUtils.showToast(mResources.getString(R.string.error));
            setMessage(mResources.getString(R.string.task_file_delete_ignored));
            dispatchResult(this);
            return;
        }

        setMessage(mResources.getString(R.string.task_file_delete));
        dispatchResult(this);
    }
}
