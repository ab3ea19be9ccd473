/*
 * Condition on whether a path exists, checked in the scoped-storage document tree or on the plain
 * file system, as settings say. stop() validates the label on the calling thread and hands the
 * work to the background executor. There, evaluate() sets the active state and the task then
 * dispatches. A malformed label is dispatched at once from the catch block instead.
 */
package app.automation;

import androidx.documentfile.provider.DocumentFile;

import app.base.ActionType;
import app.base.BaseAction;
import app.settings2.AppSettings;
import app.util.DocumentFileUtils;
import app.util.FileUtils;
import app.executor.BackgroundExecutor;
import com.zendeno.libs.core.AppCore;

/**
 * Condition on whether a file exists. The label has the form "path|status".
 */
public class FileExistsCondition extends BaseAction {

    public FileExistsCondition() {
        super(ActionType.CONDITION);
    }

    /**
     * Status "1" makes the condition active when the file exists, and any other status inverts
     * that. With scoped storage on and no storage document, the active state is left unchanged.
     */
    private void evaluate(String path, String status) {
        // Settings are read at evaluation time, on the executor thread.
        if (AppSettings.getInstance().isScopedStorageEnabled()) {
            DocumentFile documentFolder = AppSettings.getInstance().getStorageDocument();
            if (documentFolder != null) {
                // The condition holds when the file exists
                if (DocumentFileUtils.fileExists(documentFolder, path)) {
                    setActive(status.equals("1"));
                } else {
                    setActive(!status.equals("1"));
                }
            }
        } else {
            // Example: for an existing path, label "path|1" gives active and "path|0" gives
            // inactive.
            if (FileUtils.fileExists(path)) {
                setActive(status.equals("1"));
            } else {
                setActive(!status.equals("1"));
            }
        }
    }

    @Override
    public void start() {
        super.start();
        dispatchResult(this);
    }

    @Override
    public void stop() {
        super.stop();

        try {
            // The path is checked without placeholder resolution. Any field count other than two
            // is logged and dispatched without evaluation.
            String[] workData = this.getLabel().split("\\|");

            if (workData.length == 2) {
                String filePath = workData[0];
                String state = workData[1];
                // The file check runs on the background executor, which dispatches the result
                // itself. The return skips the catch block's dispatch so the result goes out only
                // once.
                BackgroundExecutor.getInstance().getExecutor().execute(() -> {
                    evaluate(filePath, state);
                    // Inside a lambda, this already refers to the enclosing instance, so this
                    // qualified form dispatches the same object.
                    dispatchResult(FileExistsCondition.this);
                });
                return;
            } else {
                // Thrown only to reach the shared log-and-dispatch path below.
                throw new Exception("Data are incorrect!");
            }
        } catch (Exception e) {
            AppCore.printException(e);
            dispatchResult(this);
        }
    }
}
