/*
 * Speaks the label aloud through Android's TextToSpeech. stop() resolves placeholders, creates the
 * engine with a callback that speaks once initialisation reports its status, sets the message, and
 * schedules the dispatch on the main looper. speakWhenReady reads the tts field assigned from the
 * constructor, so the engine handed to AudioUtils is the one being initialised.
 */
package app.automation;

import android.os.Handler;
import android.os.Looper;
import android.speech.tts.TextToSpeech;

import app.base.ActionType;
import app.base.BaseAction;
import app.settings2.ResourceHelper;
import app.util.AudioUtils;
import com.zendeno.libs.core.AppCore;
import com.zendeno.nfctasks.R;

/**
 * Task that speaks the label, with its placeholders resolved, in the default language.
 */
public class TextToSpeechTask extends BaseAction {

    private final ResourceHelper strings = AppCore.getInstance().getManager();

    private TextToSpeech tts;

    public TextToSpeechTask() {
        super(ActionType.TASK);
    }

    private void speakWhenReady(String text, int status) {
        // An ERROR status skips speaking; the task still dispatches from the delayed post.
        if (status != TextToSpeech.ERROR) {
            try {
                AudioUtils.speakThenShutdown(tts, text);
            } catch (Exception ex) {
                AppCore.printException(ex);
            }
        }
    }

    private void finishSpeaking() {
        dispatchResult(this);
    }

    @Override
    public void start() {
        super.start();
        setMessage(strings.getString(R.string.task_tts_ignored));
        dispatchResult(this);
    }

    @Override
    public void stop() {
        super.stop();

        String text = resolvePlaceholders(getLabel());

        tts = new TextToSpeech(
                AppCore.getInstance().getApplicationContext(),
                status -> speakWhenReady(text, status));

        setMessage(strings.getString(R.string.task_tts));

        // The result is dispatched after a fixed 500 ms, whether or not speech has started.
        new Handler(Looper.getMainLooper()).postDelayed(this::finishSpeaking, 500);
    }
}
