/*
 * Task that downloads a URL into a folder, both taken from the label with placeholders resolved.
 * stop() moves the whole job onto the background executor. The chosen branch returns whether a
 * download started, and that flag selects either a success message or an error toast. start() only
 * reports the ignored message. The background task dispatches once, after the attempt.
 */
package app.automation;

import androidx.documentfile.provider.DocumentFile;

import app.executor.BackgroundExecutor;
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
 * Downloads a file into a folder. The label is "url|folder". It uses the storage-access tree
 * when scoped storage is on, and the system download manager with plain paths otherwise.
 */
public class DownloadFileTask extends BaseAction {

    /**
     * Resolved once when the object is built and reused for every message.
     */
    private final ResourceHelper resources = AppCore.getInstance().getManager();

    public DownloadFileTask() {
        super(ActionType.TASK);
    }

    @Override
    public void start() {
        super.start();
        setMessage(resources.getString(R.string.task_download_file_ignored));
        dispatchResult(this);
    }

    @Override
    public void stop() {
        super.stop();
        // The download (or its hand-over to the download manager) runs off the main thread; the
        // result is reported when it is done.
        BackgroundExecutor.getInstance().runInBackground(() -> {
            // Stays empty unless a download started, so a failure dispatches an empty message.
            String message = "";
            boolean started = false;

            try {
                String[] data = getLabel().split("\\|");
                // Any part count other than two ends in the error toast. This includes "url|",
                // because split drops the empty trailing folder.
                if (data.length != 2) {
                    throw new Exception("Data are incorrect!");
                }
                String url = resolvePlaceholders(data[0]);
                String folder = resolvePlaceholders(data[1]);

                if (AppSettings.getInstance().isScopedStorageEnabled()) {
                    // Storage access framework: fetched here, with the credentials of the HTTP auth
                    // task, into the folder found in the storage tree
                    DocumentFile root = AppSettings.getInstance().getStorageDocument();
                    // Without a storage root nothing is attempted and the download counts as not
                    // started. Otherwise the folder found under the root is passed to the helper
                    // along with this action's hardware and software info.
                    started = (root != null) && DocumentFileUtils.downloadFileWithAuth(url,
                            DocumentFileUtils.findFile(root, folder), getHardwareInfo(), getSoftwareInfo());
                } else {
                    // Public mode: the system download manager fetches the file
                    started = FileUtils.downloadFile(url, folder, resources.getString(R.string.app_name));
                }
            } catch (Exception e) {
                // An exception leaves started false, so it also ends in the error toast.
                AppCore.printException(e);
            }

            if (started) {
                message = resources.getString(R.string.task_download_file);
            } else {
                NotificationUtils.showToast(resources.getString(R.string.task_download_file_error));
            }
            // Set on both paths before the single dispatch.
            setMessage(message);
            dispatchResult(this);
        });
    }
}
