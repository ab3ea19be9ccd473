/*
 * Speaks the current time aloud in English, French or Spanish, chosen by the label. stop() formats
 * a localized template with the hour and minute. It then creates a TextToSpeech engine whose init
 * callback picks a language and speaks. The result is dispatched after a fixed delay rather than
 * after speech ends. start() only reports the ignored message.
 */
package app.automation;

import android.os.Handler;
import android.speech.tts.TextToSpeech;

import app.base.ActionType;
import app.base.BaseAction;
import app.settings2.ResourceHelper;
import app.util.AudioUtils;
import com.zendeno.libs.core.AppCore;
import com.zendeno.nfctasks.R;

import java.util.Calendar;
import java.util.Locale;

public class SpeakTimeTask extends BaseAction {

    private final ResourceHelper strings = AppCore.getInstance().getManager();

    /**
     * Assigned in stop() before the engine's init callback can use it.
     */
    private TextToSpeech tts;

    // region Constructor
    public SpeakTimeTask() {
        super(ActionType.TASK);
    }
    // endregion

    // region Private methods
    private void speakWhenReady(Locale locale, String message, int status) {
        // On an init error nothing is spoken, but the delayed dispatch still happens.
        if (status != TextToSpeech.ERROR) {
            try {
                // Falls back to the locale of the app's resource configuration when the requested
                // language is unavailable.
                if (tts.isLanguageAvailable(locale) >= TextToSpeech.LANG_AVAILABLE) {
                    tts.setLanguage(locale);
                } else {
                    tts.setLanguage(strings.getConfiguration().locale);
                }
                AudioUtils.speakThenShutdown(tts, message);
            } catch (Exception ex) {
                AppCore.printException(ex);
            }
        }
    }

    private void finishSpeaking() {
        dispatchResult(this);
    }
    // endregion

    // region Public methods
    @Override
    public void start() {
        super.start();

        setMessage(strings.getString(R.string.task_speak_time_ignored));
        dispatchResult(this);
    }

    @Override
    public void stop() {
        super.stop();

        String message;
        Calendar cal = Calendar.getInstance();
        Locale locale;

        // "1" picks French, "2" picks Spanish, and any other label picks English.
        switch (getLabel()) {
            case "1":
                message = strings.getString(R.string.task_speak_time_fr);
                locale = new Locale("fr");
                break;

            case "2":
                message = strings.getString(R.string.task_speak_time_es);
                locale = new Locale("es");
                break;

            default:
                message = strings.getString(R.string.task_speak_time_en);
                locale = new Locale("en");
                break;
        }
        // The template gets the 24-hour hour and the minute; at 14:05 it receives 14 and 5.
        String speech = String.format(
                message,
                cal.get(Calendar.HOUR_OF_DAY),
                cal.get(Calendar.MINUTE));

        tts = new TextToSpeech(
                AppCore.getInstance().getApplicationContext(),
                status -> speakWhenReady(locale, speech, status));

        setMessage(strings.getString(R.string.task_speak_time));

        // The result goes out 500 ms later through a Handler on the calling thread's looper,
        // independent of when speaking finishes.
        new Handler().postDelayed(this::finishSpeaking, 500);
    }
    // endregion

}
