/*
 * Creates a named folder under a path taken from the label "path|name", using either the
 * scoped-storage DocumentFile tree or direct file system access as AppSettings selects. stop()
 * parses the label and hands the work to the BackgroundExecutor, then sets the success message and
 * dispatches at once without waiting for the folder result. The background helpers report any
 * result other than 1 by posting an error toast to the main thread. start() only marks the task as
 * ignored.
 */
package app.automation;

import androidx.documentfile.provider.DocumentFile;

import app.base.ActionType;
import app.base.BaseAction;
import app.settings2.AppSettings;
import app.settings2.ResourceHelper;
import app.util.DocumentFileUtils;
import app.util.FileUtils;
import app.util.NotificationUtils;
import app.executor.BackgroundExecutor;
import com.zendeno.libs.core.AppCore;
import com.zendeno.nfctasks.R;

public class CreateFolderTask extends BaseAction {

    // Variables
    private final ResourceHelper resources;

    /**
     * Constructor
     */
    public CreateFolderTask() {
        super(ActionType.TASK);

        // Init variables
        this.resources = AppCore.getInstance().getManager();
    }

    /**
     * Notify user error
     */
    private void notifyFolderError(int result) {
        String message = resources.getString(R.string.task_folder_create_error);
        if (result == -4) {
            message = resources.getString(R.string.task_folder_create_error_already_exits);
        }
        NotificationUtils.showToast(message);
    }

    private void createFolderInProfile(String folderName, String currentPath) {
        // The folder is created relative to the storage document root held by AppSettings; a
        // result of 1 counts as success.
        DocumentFile documentFolder = AppSettings.getInstance().getStorageDocument();
        int result = DocumentFileUtils.createFolder(documentFolder, currentPath, folderName);
        if (result != 1) {
            // This runs on a background thread, so the toast is posted to the main thread; result
            // is effectively final, which lets the lambda capture it.
            BackgroundExecutor.getInstance().runOnMainThread(() -> notifyFolderError(result));
        }
    }

    /**
     * Notify user error
     */
    private void notifyFolderErrorAsync(int result) {
        String message = resources.getString(R.string.task_folder_create_error);
        if (result == -4) {
            message = resources.getString(R.string.task_folder_create_error_already_exits);
        }
        NotificationUtils.showToast(message);
    }

    private void createFolderOnStorage(String folderName, String currentPath) {
        // Same contract as the scoped path: 1 means created, -4 means it already exists, any other
        // value is a generic error.
        int result = FileUtils.createDirectory(currentPath, folderName);
        // Notify if there is an error
        if (result != 1) {
            BackgroundExecutor.getInstance().runOnMainThread(() -> notifyFolderErrorAsync(result));
        }
    }

    @Override
    public void start() {
        super.start();
        setMessage(resources.getString(R.string.task_folder_create_ignored));
        dispatchResult(this);
    }

    @Override
    public void stop() {
        super.stop();

        try {
            String[] workData = this.getLabel().split("\\|");

            if (workData.length == 2) {
                // Only the path goes through placeholder resolution; the folder name is used as
                // written.
                String path = resolvePlaceholders(workData[0]);
                String nameFolder = workData[1];

                if (AppSettings.getInstance().isScopedStorageEnabled()) {
                    // Because creation is queued, a failure cannot change the message or result of
                    // this run; it only shows a toast later.
                    BackgroundExecutor.getInstance().getExecutor().execute(() -> createFolderInProfile(nameFolder, path));
                } else {
                    BackgroundExecutor.getInstance().getExecutor().execute(() -> createFolderOnStorage(nameFolder, path));
                }

            } else {
                // A label that does not split into exactly two parts lands in the catch below.
                throw new Exception("Data are incorrect!");
            }

        } catch (Exception e) {
            // Invalid data shows a generic error toast and reports the task as ignored.
            AppCore.printException(e);
            NotificationUtils.showToast(resources.getString(R.string.error));
            setMessage(resources.getString(R.string.task_folder_create_ignored));
            dispatchResult(this);
            return;
        }

        // Set message
        setMessage(resources.getString(R.string.task_folder_create));

        // Return
        dispatchResult(CreateFolderTask.this);
    }
}
