/*
 * Copies one file described by the label "source|destination|mode". It uses the stored storage
 * document when scoped storage is on and plain paths otherwise. stop parses and checks the label
 * on the calling thread, hands the copy to the background executor and reports at once. Copy
 * results come back as codes: 1 means success, -2 and -1 show toasts posted back to the main
 * thread, and any other code shows nothing.
 */
package app.automation;

import com.zendeno.libs.core.AppCore;
import com.zendeno.nfctasks.R;

import app.base.ActionType;
import app.base.BaseAction;
import app.executor.BackgroundExecutor;
import app.settings2.AppSettings;
import app.settings2.ResourceHelper;
import app.util.DocumentFileUtils;
import app.util.FileUtils;
import app.util.NotificationUtils;

public class FileCopyTask extends BaseAction {

    private final ResourceHelper resources = AppCore.getInstance().getManager();

    public FileCopyTask() {
        super(ActionType.TASK);
    }

    // Show error
    private void showStorageCopyError(int r) {
        // -2 gets the source-not-found toast and -1 the general copy error; any other failing code
        // passes without a toast.
        if (r == -2) {
            NotificationUtils.showToast(resources.getString(R.string.task_file_copy_error_source_not_found));
        } else
            if (r == -1) {
                NotificationUtils.showToast(resources.getString(R.string.task_file_copy_error));
            }
    }

    // Copy file in Storage access framework
    private void copyFileInStorage(String source, String destination, int mode) {
        // Runs on the executor thread, and the stored storage document is passed as the root along
        // with both names.
        int r = DocumentFileUtils.copyFile(AppSettings.getInstance().getStorageDocument(),
                                           source,
                                           destination,
                                           mode);
        if (r != 1) {
            // The toast is posted to the main thread rather than shown from the executor thread; r
            // is effectively final, so the lambda can capture it.
            BackgroundExecutor.getInstance().runOnMainThread(() -> showStorageCopyError(r));
        }
    }

    // Show error
    private void showPublicCopyError(int r) {
        // Uses the same code mapping as the storage variant: -2 means the source is missing, -1 is
        // a general error.
        if (r == -2) {
            NotificationUtils.showToast(resources.getString(R.string.task_file_copy_error_source_not_found));
        } else
            if (r == -1) {
                NotificationUtils.showToast(resources.getString(R.string.task_file_copy_error));
            }
    }

    // Copy file in public
    private void copyFileInPublic(String source, String destination, int mode) {
        // Copies by plain paths on the executor thread, and its result code is checked the same
        // way as in the storage variant.
        int r = FileUtils.copyFile(source, destination, mode);
        if (r != 1) {
            BackgroundExecutor.getInstance().runOnMainThread(() -> showPublicCopyError(r));
        }
    }

    @Override
    public void start() {
        super.start();
        setMessage(resources.getString(R.string.task_file_copy_ignored));
        dispatchResult(this);
    }

    @Override
    public void stop() {
        super.stop();
        try {
            // Example: "a.txt|b/a.txt|1" splits into a source, a destination and mode 1.
            // String.split drops trailing empty fields, so "a.txt|b.txt|" yields only two parts
            // and is rejected.
            String[] data = getLabel().split("\\|");
            if (data.length != 3) {
                throw new Exception("Data are incorrect!");
            }

            String source = data[0];
            String destination = data[1];

            int mode = Integer.parseInt(data[2]);
            // Only modes 0 to 2 pass; an out-of-range or non-numeric mode lands in the catch.
            if (mode < 0 || mode > 2) {
                throw new Exception();
            }

            if (AppSettings.getInstance().isScopedStorageEnabled()) {
                // The copy runs asynchronously, so stop returns before it finishes.
                BackgroundExecutor.getInstance().getExecutor().execute(() -> copyFileInStorage(source,
                                                                                               destination,
                                                                                               mode));
            } else {
                BackgroundExecutor.getInstance().getExecutor().execute(() -> copyFileInPublic(source,
                                                                                               destination,
                                                                                               mode));
            }
        } catch (Exception e) {
            // A parse or validation failure shows a generic error toast and reports the ignored
            // text. It then returns so the success report below is skipped.
            AppCore.printException(e);
            NotificationUtils.showToast(resources.getString(R.string.error));
            setMessage(resources.getString(R.string.task_file_copy_ignored));
            dispatchResult(this);
            return;
        }
        // The copy message is reported even after a later copy failure; that shows only as a
        // toast.
        setMessage(resources.getString(R.string.task_file_copy));
        dispatchResult(this);
    }
}
