/*
 * Appends a CSV line holding the current timestamp and a text to the file named by the label
 * "path|text", adding ".csv" to the path. With scoped storage the append runs on the background
 * executor under the stored storage document, and stop reports success at once. Otherwise stop
 * checks the parent folder and writes on the calling thread. Failures show an error toast.
 */
package app.automation;

import com.zendeno.libs.core.AppCore;
import com.zendeno.nfctasks.R;

import androidx.documentfile.provider.DocumentFile;

import app.base.ActionType;
import app.base.BaseAction;
import app.executor.BackgroundExecutor;
import app.settings2.AppSettings;
import app.settings2.ResourceHelper;
import app.util.DateUtils;
import app.util.DocumentFileUtils;
import app.util.FileUtils;
import app.util.NotificationUtils;

public class TimestampToFileTask extends BaseAction {

    private final ResourceHelper resources = AppCore.getInstance().getManager();

    public TimestampToFileTask() {
        super(ActionType.TASK);
    }

    /**
     * Posted to the main thread by the storage writer when the append fails.
     */
    private void showTimestampError() {
        NotificationUtils.showToast(resources.getString(R.string.task_timestamp_to_file_error));
    }

    // Write text in storage access framework file
    private void writeTimestampToStorage(String[] data, String path) {
        // Starts false, so a missing storage root counts as a failure and shows the toast.
        boolean success = false;

        DocumentFile root = AppSettings.getInstance().getStorageDocument();
        if (root != null) {
            // Text fields after the first were split on '|' as well, so they are joined back:
            // "log|door|open" gives the text "door|open".
            StringBuilder text = new StringBuilder(data[1]);
            if (data.length > 2) {
                for (int i = 2; i < data.length; i++) {
                    text.append("|").append(data[i]);
                }
            }
            // Example line: "<timestamp>","door|open" followed by a newline. Placeholders are
            // resolved at write time, on the executor thread.
            String csvEntry = "\"" + DateUtils.getTimestampString() + "\",\""
                              + resolvePlaceholders(text.toString())
                              + "\"\n";
            success = DocumentFileUtils.appendBytes(root,
                                                    path + ".csv",
                                                    csvEntry.getBytes(),
                                                    1);
        }
        if (!success) {
            BackgroundExecutor.getInstance().runOnMainThread(this::showTimestampError);
        }
    }

    @Override
    public void start() {
        super.start();
        setMessage(resources.getString(R.string.task_timestamp_to_file_ignored));
        dispatchResult(this);
    }

    @Override
    public void stop() {
        super.stop();
        String message = "";

        try {
            String[] data = getLabel().split("\\|");
            // A path and at least one text field are required; with fewer parts the catch shows
            // the error toast and the message stays empty.
            if (data.length < 2) {
                throw new Exception("Data are incorrect!");
            }

            // Placeholders in the path are resolved before either branch, so both write to the
            // same resolved name.
            String path = resolvePlaceholders(data[0]);

            if (AppSettings.getInstance().isScopedStorageEnabled()) {
                // Storage access framework
                BackgroundExecutor.getInstance().getExecutor().execute(() -> writeTimestampToStorage(data,
                                                                                                     path));
                // Reported before the background write finishes, so a later failure shows only as
                // a toast.
                message = resources.getString(R.string.task_timestamp_to_file);
            } else {
                // Public mode
                // Verify parent folder
                String parent = FileUtils.getParentPath(path);
                // The parent of the resolved path must already exist. If it does not, a folder
                // toast is shown and the message stays empty, with no exception raised.
                if (!FileUtils.fileExists(parent)) {
                    NotificationUtils.showToast(resources.getString(R.string.task_timestamp_to_file_error_folder_not_found));
                } else {
                    StringBuilder text = new StringBuilder(data[1]);
                    if (data.length > 2) {
                        for (int i = 2; i < data.length; i++) {
                            text.append("|").append(data[i]);
                        }
                    }
                    String csvEntry = "\"" + DateUtils.getTimestampString() + "\",\""
                                      + resolvePlaceholders(text.toString())
                                      + "\"\n";
                    // Writes the same line format as the storage writer, and the file name gains
                    // ".csv" here too.
                    if (FileUtils.writeTextFile(path + ".csv",
                                                csvEntry,
                                                1,
                                                false)) {
                        message = resources.getString(R.string.task_timestamp_to_file);
                    } else {
                        // Turning a failed write into an exception sends it to the error toast in
                        // the catch.
                        throw new Exception("Unable to write public file");
                    }
                }
            }
        } catch (Exception e) {
            // Failures are not logged, and the message is reported as it stood, which is empty on
            // the public-mode failure paths.
            NotificationUtils.showToast(resources.getString(R.string.task_timestamp_to_file_error));
        }
        setMessage(message);
        dispatchResult(this);
    }
}
