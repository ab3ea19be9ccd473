/*
 * Opens a file named by the label through AppLauncher. Under scoped storage, the label is looked
 * up as a scan-history document and opened only if it is found and exists. Otherwise the label is
 * treated as a path. Either failure shows a file-not-found toast and reports the ignored message.
 * start() only reports the ignored message.
 */
package app.automation;

import androidx.documentfile.provider.DocumentFile;

import app.base.ActionType;
import app.base.BaseAction;
import app.settings2.AppSettings;
import app.settings2.ResourceHelper;
import com.zendeno.libs.commons.AppLauncher;
import app.util.NotificationUtils;
import com.zendeno.libs.core.AppCore;
import com.zendeno.nfctasks.R;

public class OpenFileTask extends BaseAction {

    private final ResourceHelper strings = AppCore.getInstance().getManager();

    // region Constructor
    public OpenFileTask() {
        super(ActionType.TASK);
    }
    // endregion

    // region Public methods
    @Override
    public void start() {
        super.start();

        setMessage(strings.getString(R.string.task_open_file_ignored));
        dispatchResult(this);
    }

    @Override
    public void stop() {
        super.stop();

        String dataNotes = getLabel();
        String message = "";

        if (AppSettings.getInstance().isScopedStorageEnabled()) {
            DocumentFile file = AppSettings.getInstance().findScanHistoryDocument(dataNotes);

            boolean isOpened = false;

            // A null or nonexistent document skips the open, so isOpened stays false.
            if (file != null && file.exists()) {
                isOpened = AppLauncher.openDocument(file);
            }

            if (!isOpened) {
                NotificationUtils.showToast(strings.getString(R.string.fm_err_file_not_found));
                message = strings.getString(R.string.task_open_file_ignored);
            } else {
                message = strings.getString(R.string.task_open_file);
            }

        } else {
            // No existence check is made here; the result of openPath alone decides the message.
            boolean isOpened = AppLauncher.openPath(dataNotes);
            if (!isOpened) {
                NotificationUtils.showToast(strings.getString(R.string.fm_err_file_not_found));
                message = strings.getString(R.string.task_open_file_ignored);
            } else {
                message = strings.getString(R.string.task_open_file);
            }
        }

        setMessage(message);
        dispatchResult(this);
    }
    // endregion

}
