/*
 * The label names the file, and stop() chooses how to open it from the scoped-storage setting.
 * With scoped storage on, the label is looked up under the stored DocumentFile root and the found
 * document is opened. Otherwise the label is passed to AppLauncher as a path. Both branches report
 * success, or the ignored message plus a file-not-found toast.
 */
package app.automation;

import com.zendeno.libs.core.AppCore;
import com.zendeno.nfctasks.R;

import app.base.ActionType;
import app.base.BaseAction;
import app.settings2.AppSettings;
import app.settings2.ResourceHelper;
import com.zendeno.libs.commons.AppLauncher;
import app.util.DocumentFileUtils;
import app.util.NotificationUtils;
import androidx.documentfile.provider.DocumentFile;

/**
 * Task that shows an image file in the viewer app.
 */
public class ShowImageTask extends BaseAction {

    private final ResourceHelper resources;

    public ShowImageTask() {
        super(ActionType.TASK);
        resources = AppCore.getInstance().getManager();
    }

    @Override
    public void start() {
        super.start();

        setMessage(resources.getString(R.string.task_show_image_ignored));
        dispatchResult(this);
    }

    @Override
    public void stop() {
        super.stop();

        String message;
        if (AppSettings.getInstance().isScopedStorageEnabled()) {
            boolean result = false;
            // A missing root leaves result false, so it produces the same file-not-found toast as
            // a missing file.
            DocumentFile docRoot = AppSettings.getInstance().getStorageDocument();
            if (docRoot != null) {
                DocumentFile f = DocumentFileUtils.findFile(docRoot, getLabel());
                // The file must exist and be writable, and a viewer must take it; otherwise result
                // stays false.
                if (f != null && f.canWrite()) {
                    result = AppLauncher.openDocument(f);
                }
            }

            if (result) {
                message = resources.getString(R.string.task_show_image);
            } else {
                message = resources.getString(R.string.task_show_image_ignored);
                NotificationUtils.showToast(resources.getString(R.string.fm_err_file_not_found));
            }
        } else {
            // In path mode the outcome rests only on the boolean returned by openPath.
            if (AppLauncher.openPath(getLabel())) {
                message = resources.getString(R.string.task_show_image);
            } else {
                message = resources.getString(R.string.task_show_image_ignored);
                NotificationUtils.showToast(resources.getString(R.string.fm_err_file_not_found));
            }
        }

        setMessage(message);
        dispatchResult(this);
    }
}
