/*
 * A task that writes text from its label to a file and reports success through its message. stop
 * splits and checks the label, then resolves placeholders in the path and the text. It writes
 * through DocumentFileUtils under the stored document tree or through FileUtils on a plain path,
 * as AppSettings decides. On every failure the message stays empty, and the action is still
 * dispatched.
 */
package app.automation;

import com.zendeno.libs.core.AppCore;
import com.zendeno.nfctasks.R;

import app.base.ActionType;
import app.base.BaseAction;
import app.settings2.AppSettings;
import app.settings2.ResourceHelper;
import app.util.DocumentFileUtils;
import app.util.FileUtils;
import app.util.NotificationUtils;

/**
 * Writes text to a file. The label is "path|mode|text", mode 0 = replace, 1 = append, 2 = keep an
 * existing file. It uses the storage-access tree when scoped storage is on, and plain paths
 * otherwise.
 */
public class WriteFileTask extends BaseAction {

    private final ResourceHelper resources = AppCore.getInstance().getManager();

    public WriteFileTask() {
        super(ActionType.TASK);
    }

    @Override
    public void start() {
        super.start();
        setMessage(resources.getString(R.string.task_write_file_ignored));
        dispatchResult(this);
    }

    @Override
    public void stop() {
        super.stop();
        String message = "";

        try {
            // The text may itself contain '|', so the label is split into three fields at most.
            String[] data = getLabel().split("\\|", 3);
            if (data.length < 3) {
                throw new Exception("Data are incorrect!");
            }
            String path = resolvePlaceholders(data[0]);
            // A mode that is not a number throws NumberFormatException here. Like an out-of-range
            // mode, it ends in the catch with the general error toast.
            int mode = Integer.parseInt(data[1]);
            if (mode < 0 || mode > 2) {
                throw new Exception("Data are incorrect!");
            }
            String text = resolvePlaceholders(data[2]);

            if (AppSettings.getInstance().isScopedStorageEnabled()) {
                // Storage access framework
                if (!DocumentFileUtils.appendBytes(AppSettings.getInstance().getStorageDocument(), path, text.getBytes(), mode)) {
                    throw new Exception("Unable to write storage file");
                }
                message = resources.getString(R.string.task_write_file);
            } else if (!FileUtils.fileExists(FileUtils.getParentPath(path))) {
                // Public mode: the parent folder must exist
                NotificationUtils.showToast(resources.getString(R.string.task_write_file_error_folder_not_found));
            } else if (FileUtils.writeText(path, text, mode)) {
                message = resources.getString(R.string.task_write_file);
            } else {
                throw new Exception("Unable to write public file");
            }
        } catch (Exception e) {
            AppCore.printException(e);
            NotificationUtils.showToast(resources.getString(R.string.task_write_file_error));
        }
        setMessage(message);
        dispatchResult(this);
    }
}
