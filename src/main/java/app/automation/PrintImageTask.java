/*
 * Prints an image when stopped. The label is parsed into a file path and three print options that
 * must each be 0 or 1. The file is then looked up either in scoped storage or on the file system,
 * and PrintActivity is started on the main thread with those values as intent extras. Each failure
 * shows a toast and leaves the message empty, and start only reports the ignored message. The
 * result is dispatched as soon as the launch is posted, not after printing ends.
 */
package app.automation;

import androidx.documentfile.provider.DocumentFile;

import android.content.Context;
import android.content.Intent;

import com.zendeno.libs.core.AppCore;
import com.zendeno.nfctasks.R;
import com.zendeno.nfctasks.views.PrintActivity;

import app.base.ActionType;
import app.base.BaseAction;
import app.executor.BackgroundExecutor;
import app.settings2.AppSettings;
import app.settings2.ResourceHelper;
import app.util.DocumentFileUtils;
import app.util.FileUtils;
import app.util.NotificationUtils;
import app.util.PrintHelper;

public class PrintImageTask extends BaseAction {

    private final ResourceHelper strings = AppCore.getInstance().getManager();

    public PrintImageTask() {
        super(ActionType.TASK);
    }

    /**
     * Builds an explicit intent for PrintActivity that carries the path and options under fixed
     * extra keys. FLAG_ACTIVITY_NEW_TASK is set because the context need not be an activity.
     * Without a context, only an error toast is shown.
     */
    private void startPrintActivity(String imageFile, int colorMode, int scaleMode, int orientation) {
        Context context = getContext();
        if(context != null) {
            Intent intent = new Intent(context, PrintActivity.class);
            intent.putExtra("kIntentImageFile", imageFile);
            intent.putExtra("kIntentColorMode", colorMode);
            intent.putExtra("kIntentScaleMode", scaleMode);
            intent.putExtra("kIntentOrientation", orientation);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } else {
            NotificationUtils.showToast(strings.getString(R.string.error));
        }
    }

    /**
     * Builds the same intent as startPrintActivity; this one is used when scoped storage is off.
     */
    private void startPrintActivityFromWorker(String imageFile, int colorMode, int scaleMode, int orientation) {
        Context context = getContext();
        if(context != null) {
            Intent intent = new Intent(context, PrintActivity.class);
            intent.putExtra("kIntentImageFile", imageFile);
            intent.putExtra("kIntentColorMode", colorMode);
            intent.putExtra("kIntentScaleMode", scaleMode);
            intent.putExtra("kIntentOrientation", orientation);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } else {
            NotificationUtils.showToast(strings.getString(R.string.error));
        }
    }

    @Override
    public void start() {
        super.start();
        setMessage(strings.getString(R.string.task_print_image_ignored));
        dispatchResult(this);
    }

    @Override
    public void stop() {
        super.stop();
        String strResult = "";
        try {
            if (!PrintHelper.isPrintSupported()) {
                NotificationUtils.showToast(strings.getString(R.string.task_print_image_error_not_compatible));
            } else {
                // The label holds four pipe-separated fields. For example, "img.png|1|0|1" gives
                // path img.png, colour mode 1, scale mode 0 and orientation 1.
                String[] datas = getLabel().split("\\|");
                if (datas.length != 4) {
                    throw new Exception("Data are incorrect!");
                }
                String filePath = resolvePlaceholders(datas[0]);
                // A non-numeric field throws NumberFormatException, which the catch below turns
                // into the generic print error toast.
                int colorMode = Integer.parseInt(datas[1]);
                int scaleMode = Integer.parseInt(datas[2]);
                int orientation = Integer.parseInt(datas[3]);
                // Each option must be 0 or 1; a value such as 2 throws and ends in the same error
                // toast.
                if (colorMode < 0 || colorMode > 1) {
                    throw new Exception("ColorMode is incorrect!");
                }
                if (scaleMode < 0 || scaleMode > 1) {
                    throw new Exception("ScaleMode is incorrect!");
                }
                if (orientation < 0 || orientation > 1) {
                    throw new Exception("Orientation is incorrect!");
                }

                if (AppSettings.getInstance().isScopedStorageEnabled()) {
                    DocumentFile root = AppSettings.getInstance().getStorageDocument();
                    // In scoped storage the path is looked up under the stored document root, and
                    // a missing root is handled the same way as a missing file.
                    if (root != null && DocumentFileUtils.fileExists(root,filePath)) {
                        // The activity is started on the main thread, and the lambda captures the
                        // values that were already checked.
                        BackgroundExecutor.getInstance().runOnMainThread(() -> {
                            startPrintActivity(filePath,
                                    colorMode,
                                    scaleMode,
                                    orientation);
                        });
                        strResult = strings.getString(R.string.task_print_image);
                    } else {
                        NotificationUtils.showToast(strings.getString(R.string.task_print_image_error_image_not_found));
                    }
                } else {
                    // Outside scoped storage, only the parent directory of the path is checked for
                    // existence, not the file itself.
                    if (FileUtils.fileExists(FileUtils.getParentPath(filePath))) {
                        BackgroundExecutor.getInstance().runOnMainThread(() -> {
                            startPrintActivityFromWorker(filePath,
                                    colorMode,
                                    scaleMode,
                                    orientation);
                        });
                        strResult = strings.getString(R.string.task_print_image);
                    } else {
                        NotificationUtils.showToast(strings.getString(R.string.task_print_image_error_image_not_found));
                    }
                }
            }
        } catch (Exception e) {
            // Catches the count, parse and range checks above. For example, a three-field label
            // such as "img.png|1|0" fails the length test and lands here with an empty message.
            NotificationUtils.showToast(strings.getString(R.string.task_print_image_error));
        }
        setMessage(strResult);
        dispatchResult(this);
    }
}
