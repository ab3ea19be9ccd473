/*
 * Condition on whether a path exists, checked in the scoped-storage document tree or on the plain
 * file system, depending on settings. stop() validates the label on the calling thread and then
 * hands the check to the background executor, whose task dispatches the result. Only a malformed
 * label is dispatched directly, from the catch block, so each call dispatches once.
 */
package app.automation;

import androidx.documentfile.provider.DocumentFile;

import com.zendeno.libs.core.AppCore;

import app.base.ActionType;
import app.base.BaseAction;
import app.executor.BackgroundExecutor;
import app.settings2.AppSettings;
import app.util.DocumentFileUtils;
import app.util.FileUtils;

/**
 * Label is "path|state": active when the file's existence matches state "1", inactive otherwise.
 */
public class DirectoryExistsCondition extends BaseAction {

    public DirectoryExistsCondition() {
        super(ActionType.CONDITION);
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
            String[] datas = getLabel().split("\\|");
            // Java's split drops trailing empty fields, so "path|" gives length 1 and is rejected
            // here.
            if (datas.length != 2) {
                // Thrown so that the catch block logs the error and dispatches without evaluation.
                throw new Exception("Data are incorrect!");
            }
            final String tag = datas[0];
            final String state = datas[1];
            // The result is dispatched from the executor thread, after the check runs.
            Runnable task = () -> {
                // Settings are read when the task runs, not when stop() is called.
                if (AppSettings.getInstance().isScopedStorageEnabled()) {
                    DocumentFile root = AppSettings.getInstance().getStorageDocument();
                    // With scoped storage and no root, active is left unchanged but still
                    // dispatched.
                    if (root != null) {
                        if (DocumentFileUtils.fileExists(root, tag)) {
                            setActive(state.equals("1"));
                        } else {
                            setActive(!state.equals("1"));
                        }
                    }
                } else {
                    // The path is checked as written, without placeholder resolution. Example:
                    // label "path|0" with no such path makes the condition active.
                    if (FileUtils.fileExists(tag)) {
                        setActive(state.equals("1"));
                    } else {
                        setActive(!state.equals("1"));
                    }
                }
                dispatchResult(this);
            };

            // stop() returns before the check finishes, so callers see the outcome only through
            // the dispatch.
            BackgroundExecutor.getInstance().getExecutor().execute(task);
        } catch (Exception e) {
            AppCore.printException(e);
            dispatchResult(this);
        }
    }
}
