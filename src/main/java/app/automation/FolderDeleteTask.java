/*
 * Task that deletes the folder named by the label, either through the storage document tree or
 * through FileUtils.deleteDirectory, depending on settings. Both paths yield an integer code.
 * stop() maps that code to a success message or to one of two error toasts, then dispatches once.
 * start() only reports the ignored message.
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

import com.zendeno.libs.core.AppCore;
import com.zendeno.nfctasks.R;

/**
 * Deletes the folder named by the label, with everything in it. It uses the storage-access tree
 * when scoped storage is on, and plain paths otherwise.
 */
public class FolderDeleteTask extends BaseAction {
    private final ResourceHelper mResources;

    public FolderDeleteTask() {
        super(ActionType.TASK);
        this.mResources = AppCore.getInstance().getManager();
    }

    /**
     * Same result codes as FileUtils.deleteDirectory: 1 deleted, -1 failed, -2 not found.
     */
    private int deleteFolderInStorage(final String selectedFolder) {
        // A missing root, a missing entry, or an entry that is not a directory all give -2, so a
        // plain file is never deleted here.
        DocumentFile root = AppSettings.getInstance().getStorageDocument();
        DocumentFile folder = (root != null) ? DocumentFileUtils.findFile(root, selectedFolder) : null;
        if (folder == null || !folder.isDirectory()) {
            return -2;
        }
        // A false return from delete maps to -1.
        return folder.delete() ? 1 : -1;
    }

    @Override
    public void start() {
        super.start();
        setMessage(mResources.getString(R.string.task_folder_delete_ignored));
        dispatchResult(this);
    }

    @Override
    public void stop() {
        super.stop();
        String message = "";
        // Starts at -1, so an exception leads to the generic error toast.
        int result = -1;
        try {
            // The label is used as the folder path with no placeholder resolution.
            final String selectedFolder = getLabel();
            if (AppSettings.getInstance().isScopedStorageEnabled()) {
                result = deleteFolderInStorage(selectedFolder);
            } else {
                result = FileUtils.deleteDirectory(selectedFolder);
            }
        } catch (Exception ex) {
            AppCore.printException(ex);
        }

        if (result == 1) {
            message = mResources.getString(R.string.task_folder_delete);
        } else if (result == -2) {
            NotificationUtils.showToast(mResources.getString(R.string.task_folder_delete_error_source_not_found));
        } else {
            // Any code other than 1 and -2 lands here.
            NotificationUtils.showToast(mResources.getString(R.string.task_folder_delete_error));
        }
        setMessage(message);
        dispatchResult(this);
    }
}
