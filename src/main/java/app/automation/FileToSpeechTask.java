/*
 * Reads a text file named by the label and speaks it with Android TextToSpeech. With scoped
 * storage enabled, the file is read on the background executor from the configured storage
 * document; otherwise it is read directly on the calling thread. On both paths a TextToSpeech
 * engine is created, and its init callback speaks the text through the engine held in the tts
 * field. stop() sets its message at once but dispatches it half a second later through a Handler.
 */
package app.automation;

import android.os.Handler;
import android.speech.tts.TextToSpeech;

import app.base.ActionType;
import app.base.BaseAction;
import app.executor.BackgroundExecutor;
import app.settings2.AppSettings;
import app.settings2.ResourceHelper;
import app.util.AudioUtils;
import app.util.DocumentFileUtils;
import app.util.FileUtils;
import app.util.NotificationUtils;
import com.zendeno.libs.core.AppCore;
import com.zendeno.nfctasks.R;

public class FileToSpeechTask extends BaseAction {
    private final ResourceHelper resources;
    /**
     * Engine read by the init callbacks; it is assigned from the TextToSpeech constructor in
     * loadAndSpeakFile or in stop().
     */
    private TextToSpeech tts;

    public FileToSpeechTask() {
        super(ActionType.TASK);

        resources  = AppCore.getInstance().getManager();
    }

    /**
     * Init callback for the scoped-storage path. If engine initialization fails, the text is not
     * spoken and no toast is shown; exceptions from speaking are only logged.
     */
    private void speakWhenReady(final String data, final int stat) {
        try {
            // Speaks only if initialization did not fail.
            if (stat != TextToSpeech.ERROR) {
                AudioUtils.speakThenShutdown(tts, data);
            }
        } catch (Exception e) {
            AppCore.printException(e);
        }
    }

    /**
     * Runs on the background executor. A missing file (null bytes) shows a not-found toast, while
     * an empty file creates no engine and shows nothing.
     */
    private void loadAndSpeakFile() {
        byte[] file = DocumentFileUtils.readFileBytes(
            AppSettings.getInstance().getStorageDocument(),
            getLabel()
        );

        if (file != null) {
            // The bytes are decoded with the platform default charset.
            final String data = new String(file);

            if (!data.isEmpty()) {
                tts = new TextToSpeech(
                    AppCore.getInstance().getApplicationContext(),
                    (status) -> speakWhenReady(data, status)
                );
            }
        } else {
            NotificationUtils.showToast(
                resources.getString(R.string.task_file2tts_err_file_not_found)
            );
        }
    }

    /**
     * Init callback for the direct-file path; it behaves the same way as speakWhenReady.
     */
    private void speakText(final String text, int status) {
        try {
            if (status != TextToSpeech.ERROR) {
                AudioUtils.speakThenShutdown(tts, text);
            }
        } catch (Exception e) {
            AppCore.printException(e);
        }
    }

    /**
     * Posted by stop() through the Handler; this is the only place where a stop result of this
     * class is dispatched.
     */
    private void finishTask() {
        dispatchResult(this);
    }

    @Override
    public void start() {
        super.start();

        setMessage(resources.getString(R.string.task_file2tts_ignored));

        dispatchResult(this);
    }

    @Override
    public void stop() {
        super.stop();

        String message;

        // With scoped storage the success message is set before the file is read, so a missing or
        // empty file still reports success.
        if (AppSettings.getInstance().isScopedStorageEnabled()) {
            BackgroundExecutor.getInstance().getExecutor().execute(this::loadAndSpeakFile);
            message = resources.getString(R.string.task_file2tts);
        } else {
            final String filePath = getLabel();

            // The direct path checks existence and content up front, so a failure here reports the
            // ignored message along with a toast.
            if (!FileUtils.fileExists(filePath)) {
                NotificationUtils.showToast(
                    resources.getString(R.string.task_file2tts_err_file_not_found)
                );

                message = resources.getString(R.string.task_file2tts_ignored);
            } else {
                final String data = FileUtils.readText(filePath);

                if ((data == null) || (data.isEmpty())) {
                    NotificationUtils.showToast(
                        resources.getString(R.string.task_file2tts_err_loading_file)
                    );

                    message = resources.getString(R.string.task_file2tts_ignored);
                } else {
                    tts = new TextToSpeech(
                        getContext(), (status) -> speakText(data, status)
                    );

                    message = resources.getString(R.string.task_file2tts);
                }
            }
        }

        setMessage(message);

        // Report the result shortly after starting speech
        new Handler().postDelayed(this::finishTask, 500);
    }
}
