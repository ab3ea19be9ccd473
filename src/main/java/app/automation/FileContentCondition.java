/*
 * A condition that checks whether a file contains a given text. stop parses the label and hands
 * the check to a background executor. evaluateFileContent reads the file through the document tree
 * when scoped storage is on, or through a plain path otherwise. It then sets the active state and
 * dispatches the result from that background thread. start dispatches at once without changing
 * state.
 */
package app.automation;

import androidx.documentfile.provider.DocumentFile;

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

import java.util.concurrent.Executor;

public class FileContentCondition extends BaseAction {

    private final ResourceHelper strings = AppCore.getInstance().getManager();

    public FileContentCondition() {
        super(ActionType.CONDITION);
    }

    /**
     * Both not-found helpers are posted to the main thread by evaluateFileContent, which itself
     * runs on the background executor.
     */
    private void showFileNotFound() {
        NotificationUtils.showToast(strings.getString(R.string.task_cond_file_content_err_file_not_found));
    }

    private void reportFileNotFound() {
        NotificationUtils.showToast(strings.getString(R.string.task_cond_file_content_err_file_not_found));
    }

    private void evaluateFileContent(String filePath, String content, boolean caseSensitive, String matchExpected) {
        if (AppSettings.getInstance().isScopedStorageEnabled()) {
            DocumentFile docRoot = AppSettings.getInstance().getStorageDocument();
            if (docRoot != null) {
                boolean fileExists = DocumentFileUtils.fileExists(docRoot, filePath);
                if (!fileExists) {
                    // When the file is missing, only the toast is shown. The active state keeps
                    // whatever value it had, but the result is still dispatched below.
                    BackgroundExecutor.getInstance().runOnMainThread(() -> FileContentCondition.this.showFileNotFound());
                } else {
                    boolean fileContains = DocumentFileUtils.fileContains(docRoot, filePath, content, caseSensitive);
                    if (fileContains) {
                        // Active when the match outcome equals the expectation. Expected "1" with
                        // a match gives true, and expected "0" without a match also gives true.
                        setActive(matchExpected.equals("1"));
                    } else {
                        setActive(!matchExpected.equals("1"));
                    }
                }
            }
        } else {
            boolean fileExists = FileUtils.fileExists(filePath);
            if (!fileExists) {
                BackgroundExecutor.getInstance().runOnMainThread(() -> FileContentCondition.this.reportFileNotFound());
            } else {
                boolean fileContains = FileUtils.fileContains(filePath, content, caseSensitive);
                if (fileContains) {
                    setActive(matchExpected.equals("1"));
                } else {
                    setActive(!matchExpected.equals("1"));
                }
            }
        }
        dispatchResult(this);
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
            // Data: path|content|case sensitive|expected
            String[] data = getLabel().split("\\|");
            if (data.length == 4) {
                final String filePath = data[0];
                // Only the content is placeholder-resolved; the path is used as written.
                final String content = resolvePlaceholders(data[1]);
                final boolean caseSensitive = data[2].equals("1");
                final String matchExpected = data[3];
                Executor executor = BackgroundExecutor.getInstance().getExecutor();
                executor.execute(() -> evaluateFileContent(filePath, content, caseSensitive, matchExpected));
            } else {
                throw new Exception("Data are incorrect!");
            }
        } catch (final Exception ex) {
            // Parse errors dispatch right away on the calling thread, since no background check
            // was queued.
            AppCore.printException(ex);
            dispatchResult(this);
        }
    }
}
