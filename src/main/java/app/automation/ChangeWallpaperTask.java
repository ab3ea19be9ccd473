/*
 * Sets the wallpaper from an image named by the label. With scoped storage the image is looked up
 * by name under the stored storage document; otherwise the label is passed as a path string. stop
 * reports the success text, or shows a file-not-found toast and reports the ignored text; start
 * reports only the ignored text.
 */
package app.automation;

import com.zendeno.libs.core.AppCore;
import com.zendeno.nfctasks.R;

import androidx.documentfile.provider.DocumentFile;

import app.base.ActionType;
import app.base.BaseAction;
import app.settings2.AppSettings;
import app.settings2.ResourceHelper;
import app.util.DocumentFileUtils;
import app.util.NotificationUtils;
import app.util.SettingsUtils;

public class ChangeWallpaperTask extends BaseAction {

    private final ResourceHelper resources = AppCore.getInstance().getManager();

    public ChangeWallpaperTask() {
        super(ActionType.TASK);
    }

    @Override
    public void start() {
        super.start();
        setMessage(resources.getString(R.string.task_change_wallpaper_ignored));
        dispatchResult(this);
    }

    @Override
    public void stop() {
        super.stop();
        boolean success = false;

        if (AppSettings.getInstance().isScopedStorageEnabled()) {
            DocumentFile root = AppSettings.getInstance().getStorageDocument();
            DocumentFile image = null;
            if (root != null) {
                // The label is used as a name to look up under the root, not as a full path.
                image = DocumentFileUtils.findFile(root, getLabel());
            }

            // The wallpaper is set only if the document is found and exists. A missing
            // root counts as not found.
            if (image != null && image.exists()) {
                success = SettingsUtils.setWallpaper(image);
            }
        } else {
            success = SettingsUtils.setWallpaper(getLabel());
        }

        String message;
        // Any false result leads to the file-not-found toast, including a failed setWallpaper on
        // an image that exists.
        if (success) {
            message = resources.getString(R.string.task_change_wallpaper);
        } else {
            NotificationUtils.showToast(resources.getString(R.string.fm_err_file_not_found));
            message = resources.getString(R.string.task_change_wallpaper_ignored);
        }

        setMessage(message);
        dispatchResult(this);
    }
}
