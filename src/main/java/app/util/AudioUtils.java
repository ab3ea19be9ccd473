/*
 * Reads and changes the device's audio state, fetching the AudioManager from the AppCore
 * application context on every call and returning 0 or false, or doing nothing, when that service
 * is null. getSoundProfile, isSilentMode, setRingerMode and setSilent share one set of profile
 * codes: 1 silent, 2 vibrate and 3 normal. A value read by one of them can therefore be passed to
 * another. The other methods play a generated sine tone, speak text once, broadcast media-key and
 * music-service commands, and set a default ringtone by its title.
 */
package app.util;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Handler;
import android.os.SystemClock;
import android.provider.Settings;
import android.speech.tts.TextToSpeech;
import android.speech.tts.UtteranceProgressListener;
import android.view.KeyEvent;

import com.zendeno.libs.core.AppCore;

public abstract class AudioUtils {

    /**
     * Returns 0 when no profile can be worked out, else 1, 2 or 3. The zen_mode global setting is
     * read with -1 when it is absent. Modes 1 and 2 force silent whatever the ringer says, while
     * 0, -1 and any other value are mapped from the ringer mode alone, so a vibrating ringer gives
     * 2.
     */
    public static int getSoundProfile() {
        int profile = 0;
        Context ctx = AppCore.getInstance().getApplicationContext();
        AudioManager audioManager = (AudioManager) ctx.getSystemService(Context.AUDIO_SERVICE);
        if(null != audioManager) {
            int ringerMode = audioManager.getRingerMode();
            int zenMode = Settings.Global.getInt(ctx.getContentResolver(), "zen_mode", -1);
            switch (zenMode) {
                // Do not disturb off
                case 0:
                    switch (ringerMode) {
                        case AudioManager.RINGER_MODE_SILENT:
                            profile = 1;
                            break;
                        case AudioManager.RINGER_MODE_VIBRATE:
                            profile = 2;
                            break;
                        case AudioManager.RINGER_MODE_NORMAL:
                            profile = 3;
                            break;
                    }
                    break;
                // Priority only / no interruptions
                case 1:
                case 2:
                    profile = 1;
                    break;
            }
            if(profile == 0) {
                switch (ringerMode) {
                    case AudioManager.RINGER_MODE_SILENT:
                        profile = 1;
                        break;
                    case AudioManager.RINGER_MODE_VIBRATE:
                        profile = 2;
                        break;
                    case AudioManager.RINGER_MODE_NORMAL:
                        profile = 3;
                        break;
                }
            }
        }
        return profile;
    }

    /**
     * Returns 0 when the AudioManager is unavailable.
     */
    public static int getMaxVolume(int streamType) {
        int max = 0;
        AudioManager audioManager = (AudioManager)AppCore.getInstance().getApplicationContext().getSystemService(Context.AUDIO_SERVICE);
        if (null != audioManager) {
            max = audioManager.getStreamMaxVolume(streamType);
        }
        return max;
    }

    /**
     * Also 0 without an AudioManager; compare the result with getMaxVolume for the same stream.
     */
    public static int getCurrentVolume(int streamType) {
        int current = 0;
        AudioManager audioManager = (AudioManager)AppCore.getInstance().getApplicationContext().getSystemService(Context.AUDIO_SERVICE);
        if (null != audioManager) {
            current = audioManager.getStreamVolume(streamType);
        }
        return current;
    }

    /**
     * True only for profile 1, which covers both a silent ringer and zen modes 1 and 2; vibrate
     * counts as not silent.
     */
    public static boolean isSilentMode() {
        return getSoundProfile() == 1;
    }

    public static boolean isMusicActive() {
        AudioManager audioManager = (AudioManager)AppCore.getInstance().getApplicationContext().getSystemService(Context.AUDIO_SERVICE);
        return (null != audioManager && audioManager.isMusicActive());
    }

    public static boolean isWiredHeadsetOn() {
        AudioManager audioManager = (AudioManager)AppCore.getInstance().getApplicationContext().getSystemService(Context.AUDIO_SERVICE);
        return (null != audioManager && audioManager.isWiredHeadsetOn());
    }

    /**
     * Plays a sine tone of freqOfTone hertz for duration seconds, because the sample count is
     * duration times sampleRate. The work is posted to a Handler bound to the calling thread's
     * Looper, so the caller needs a thread with a Looper, and the tone is built when that loop
     * next runs.
     */
    public static void playTone(double freqOfTone, int sampleRate, int duration) {
        final Handler handler = new Handler();
        handler.post(new Runnable()  {
        @Override
        public void run() {
            // Example: 1 second at 8000 Hz gives 8000 samples and a 16000-byte buffer; the int
            // product overflows if duration times sampleRate exceeds Integer.MAX_VALUE.
            int numSamples = duration * sampleRate;
            double[] sample = new double[numSamples];
            byte[] soundtone = new byte[2 * numSamples];

            for (int i = 0; i < numSamples; ++i) {
                // sampleRate / freqOfTone is the period in samples: at 8000 Hz a 440 Hz cycle
                // spans about 18.2 samples. Each value lies between -1 and 1.
                sample[i] = Math.sin(2 * Math.PI * i / (sampleRate / freqOfTone));
            }

            // 16-bit PCM, little endian
            int idx = 0;
            for (int i = 0; i < numSamples; i++) {
                // Scaling by Short.MAX_VALUE maps -1..1 onto 16-bit values. The low byte is
                // written first, so 0x1234 is stored as 0x34 then 0x12, the little-endian layout
                // ENCODING_PCM_16BIT expects.
                short val = (short) (sample[i] * Short.MAX_VALUE);
                soundtone[idx++] = (byte) (val & 0x00ff);
                soundtone[idx++] = (byte) ((val & 0xff00) >>> 8);
            }
            try {
                // MODE_STATIC needs the whole clip written before play, which is why the buffer
                // size is the full array and write comes before play. A failure such as an
                // unsupported sample rate is logged, and no sound plays.
                AudioTrack audioTrack = new AudioTrack(AudioManager.STREAM_MUSIC, sampleRate,
                        AudioFormat.CHANNEL_OUT_MONO, AudioFormat.ENCODING_PCM_16BIT,
                        soundtone.length, AudioTrack.MODE_STATIC);
                audioTrack.write(soundtone, 0, soundtone.length);
                audioTrack.play();

            } catch (Exception e) {
                AppCore.printException(e);
            }
            handler.removeCallbacks(this);
        }
        });
    }

    /**
     * Speaks the text with QUEUE_FLUSH, then shuts the engine down once the text is spoken or
     * fails, so each run's engine and its service binding are released.
     */
    public static void speakThenShutdown(final TextToSpeech tts, String text) {
        // The listener is set before speak so that it is in place when this utterance's callbacks
        // arrive; onStart does nothing.
        tts.setOnUtteranceProgressListener(new UtteranceProgressListener() {
            @Override
            public void onStart(String utteranceId) {
            }

            @Override
            public void onDone(String utteranceId) {
                tts.shutdown();
            }

            @Override
            public void onError(String utteranceId) {
                tts.shutdown();
            }
        });
        // Passing the utterance id "speech" is what makes the engine report this utterance to the
        // listener above.
        tts.speak(text, TextToSpeech.QUEUE_FLUSH, null, "speech");
    }

    /**
     * true selects profile 1 and false selects profile 3; vibrate cannot be chosen here.
     */
    public static void setSilent(boolean b) {
        if (b) {
            setRingerMode(1);
            return;
        }
        setRingerMode(3);
    }

    /**
     * Simulates one press of keyCode by broadcasting ACTION_MEDIA_BUTTON twice: first a key-down,
     * then a key-up, both stamped with the same uptime. Because these are ordered broadcasts,
     * receivers get them in priority order, and any receiver can abort a broadcast before the
     * lower-priority ones see it.
     */
    public static void sendMediaKey(int keyCode) {
        Context ctx = AppCore.getInstance().getApplicationContext();
        long eventTime = SystemClock.uptimeMillis();
        Intent downIntent = new Intent(Intent.ACTION_MEDIA_BUTTON, null);
        KeyEvent downEvent = new KeyEvent(eventTime, eventTime, KeyEvent.ACTION_DOWN, keyCode, 0);
        downIntent.putExtra(Intent.EXTRA_KEY_EVENT, downEvent);
        ctx.sendOrderedBroadcast(downIntent, null);

        Intent upIntent = new Intent(Intent.ACTION_MEDIA_BUTTON, null);
        KeyEvent upEvent = new KeyEvent(eventTime, eventTime, KeyEvent.ACTION_UP, keyCode, 0);
        upIntent.putExtra(Intent.EXTRA_KEY_EVENT, upEvent);
        ctx.sendOrderedBroadcast(upIntent, null);
    }

    /**
     * Only sends the intent, with cmd as the "command" extra; it cannot tell whether any player
     * acted on it.
     */
    public static void sendMusicCommand(String cmd) {
        Context ctx = AppCore.getInstance().getApplicationContext();
        Intent musicIntent = new Intent("com.android.music.musicservicecommand");
        musicIntent.putExtra("command", cmd);
        ctx.sendBroadcast(musicIntent);
    }

    /**
     * Returns 1 once a ringtone of ringtoneType whose title equals title becomes the default for
     * that type. Returns 0 when the scan ends without a match. Returns -1 when the cursor is empty
     * or anything throws, including a null title.
     */
    public static int setRingtoneByTitle(String title, int ringtoneType) {
        Context mContext = AppCore.getInstance().getApplicationContext();
        int mRet = -1;
        RingtoneManager ringtoneManager;

        try {
            ringtoneManager = new RingtoneManager(mContext);
            ringtoneManager.setType(ringtoneType);
            Cursor mCursor = ringtoneManager.getCursor();
            if (0 == mCursor.getCount()) {
                if (!mCursor.moveToFirst()) {
                    return mRet;
                }
            }
            mRet = 0;
            // Each visited row's Uri is found from the cursor position, and its display title is
            // compared with equals, so case and spacing must match exactly.
            while (!mCursor.isAfterLast() && mCursor.moveToNext()) {
                Uri ringtoneURI = ringtoneManager.getRingtoneUri(mCursor.getPosition());
                Ringtone currentRingtone = RingtoneManager.getRingtone(mContext, ringtoneURI);
                String ringtoneTitle = currentRingtone.getTitle(mContext);
                if (title.equals(ringtoneTitle)) {
                    // Writing the default ringtone needs the WRITE_SETTINGS permission; a
                    // SecurityException here is caught below and makes the result -1.
                    RingtoneManager.setActualDefaultRingtoneUri(mContext, ringtoneType, ringtoneURI);
                    return 1;
                }
            }
            mCursor.close();
        } catch(Exception e) {
            AppCore.printException(e);
            mRet = -1;
        }
        return mRet;
    }

    /**
     * Takes the profile codes that getSoundProfile returns; 0 or any other value leaves the ringer
     * unchanged.
     */
    public static void setRingerMode(int profile) {
        AudioManager audioManager = (AudioManager)AppCore.getInstance().getApplicationContext().getSystemService(Context.AUDIO_SERVICE);
        if (null != audioManager) {
            switch (profile) {
                case 1:
                    // Mode silencieux
                    audioManager.setRingerMode(AudioManager.RINGER_MODE_SILENT);
                    break;
                case 2:
                    // Mode vibreur
                    audioManager.setRingerMode(AudioManager.RINGER_MODE_VIBRATE);
                    break;
                case 3:
                    // Mode sonnerie
                    audioManager.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
                    break;
            }
        }
    }

    /**
     * A volume above the stream's maximum is ignored rather than clamped, so 20 on a stream with
     * maximum 15 does nothing. FLAG_SHOW_UI shows the system volume panel.
     */
    public static void setVolume(int volume, int streamType) {
        AudioManager audioManager = (AudioManager)AppCore.getInstance().getApplicationContext().getSystemService(Context.AUDIO_SERVICE);
        if (null != audioManager && volume <= audioManager.getStreamMaxVolume(streamType)) {
            audioManager.setStreamVolume(streamType, volume, AudioManager.FLAG_SHOW_UI);
        }
    }
}
