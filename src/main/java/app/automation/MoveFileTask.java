/*
 * Moves a file into a folder on a background thread. Under scoped storage it uses a document-based
 * mover; otherwise it uses a plain path mover. The label is "source|folder|mode", where mode must
 * be 0, 1 or 2 and is passed to the mover unchanged. Both movers return 1 on success; -2 becomes a
 * missing-source toast and -1 a general failure toast, shown on the main thread. A malformed label
 * shows an error toast and reports the ignored message; otherwise the move message is reported at
 * once.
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

public class MoveFileTask extends BaseAction {

    private final ResourceHelper strings = AppCore.getInstance().getManager();

    // region Constructor
    public MoveFileTask() {
        super(ActionType.TASK);
    }
    // endregion

    // region Private methods
    private void showMoveError(int response) {
        if (response == -2) {
            NotificationUtils.showToast(strings.getString(R.string.task_file_move_error_source_not_found));

        } else if (response == -1) {
            NotificationUtils.showToast(strings.getString(R.string.task_file_move_error));
        }
    }

    /**
     * Runs on an executor thread and passes the storage document held by AppSettings to
     * DocumentFileUtils.
     */
    private void moveFileViaManager(String pathSource, String pathFolder, int exists) {
        int response = DocumentFileUtils.moveFile(AppSettings.getInstance().getStorageDocument(), pathSource, pathFolder, exists);
        if (response != 1) {
            BackgroundExecutor.getInstance().runOnMainThread(() -> showMoveError(response));
        }
    }

    /**
     * Maps result codes to toasts the same way as showMoveError, for the direct mover.
     */
    private void showMoveErrorDetail(int response) {
        if (response == -2) {
            NotificationUtils.showToast(strings.getString(R.string.task_file_move_error_source_not_found));

        } else if (response == -1) {
            NotificationUtils.showToast(strings.getString(R.string.task_file_move_error));
        }
    }

    /**
     * Runs on an executor thread and moves by path through FileUtils.
     */
    private void moveFileDirect(String pathSource, String pathFolder, int exists) {
        int response = FileUtils.moveFile(pathSource, pathFolder, exists);
        if (response != 1) {
            BackgroundExecutor.getInstance().runOnMainThread(() -> showMoveErrorDetail(response));
        }
    }
    // endregion

    // region Public methods
    @Override
    public void start() {
        super.start();

        setMessage(strings.getString(R.string.task_file_move_ignored));
        dispatchResult(this);
    }

    @Override
    public void stop() {
        super.stop();

        String[] dataSplit;

        try {
            dataSplit = getLabel().split("\\|");
            if (dataSplit.length != 3) throw new Exception("Data are incorrect");

            String pathSource = dataSplit[0];
            String pathFolder = dataSplit[1];
            // A non-numeric mode throws NumberFormatException and, like an out-of-range mode,
            // falls into the catch below.
            int exists = Integer.parseInt(dataSplit[2]);
            if (exists < 0 || exists > 2) throw new Exception();

            // The setting is read when the action stops, so the mover is picked by its value at
            // that moment.
            if (AppSettings.getInstance().isScopedStorageEnabled()) {
                BackgroundExecutor.getInstance().getExecutor().execute(() -> moveFileViaManager(pathSource, pathFolder, exists));
            } else {
                BackgroundExecutor.getInstance().getExecutor().execute(() -> moveFileDirect(pathSource, pathFolder, exists));
            }

        } catch (Exception ex) {
            AppCore.printException(ex);

            NotificationUtils.showToast(strings.getString(R.string.error));
            setMessage(strings.getString(R.string.task_file_move_ignored));
            dispatchResult(this);
            return;
        }

        // The move message is reported before the background move finishes.
        setMessage(strings.getString(R.string.task_file_move));
        dispatchResult(this);
    }
    // endregion

}
