/*
 * Plays a single sound from a file path or content Uri in a started service, optionally as a
 * foreground service with a notification whose stop button broadcasts back to this class. Each
 * onStartCommand releases the previous MediaPlayer, reads the source and notification extras,
 * prepares synchronously and starts playback. Completion calls stopSelf, and the resulting
 * onDestroy reaches stopPlayback; the stop broadcast calls stopPlayback directly. stopPlayback
 * releases the player and removes the notification and receiver.
 */
package com.zendeno.libs.commons;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.IBinder;

import androidx.core.app.NotificationCompat;

import com.zendeno.libs.core.AppCore;

public class WDSoundPlayService extends Service {
    private static final String LOG_TAG = "WDSoundPlayService";
    // Notification part
    private boolean notificationEnabled = false;
    private int notificationIcon = -1;
    private String notificationTitle = null;
    private String notificationDescription = null;
    private int notificationStopIcon = -1;
    private String notificationStopLabel = null;
    /**
     * Distinct from the mic service's action, so each receiver reacts only to its own
     * notification's button.
     */
    private static final String ACTION_STOP = "com.zendeno.broadcast.sound.STOP";
    /**
     * Foreground notification id; it differs from the mic service's 201, so both notifications can
     * be shown at once.
     */
    private static final int SOUND_NOTIFICATION_ID = 301;
    private static String soundChannelId = "sound_channel";
    private static String soundChannelName = "Sound Channel";

    /**
     * Assigned before prepare, so after a failed prepare it stays set until the onDestroy that
     * follows stopSelf releases it.
     */
    private MediaPlayer mediaPlayer;
    private NotificationCompat.Builder notificationBuilder;

    /** {@inheritDoc} */
    @Override
    public IBinder onBind(Intent intent) {
        // There is no binding to this service.
        return null;
    }

    /** {@inheritDoc} */
    @Override
    public void onCreate() {
        super.onCreate();
        AppCore.logDebug(LOG_TAG, "Service Started!");
    }

    @Override
    public void onDestroy() { stopPlayback(); }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Stays null when neither source extra is present, which triggers the exception below.
        String source = null;

        try {
            // Release any sound still playing from an earlier start before taking the new settings.
            stopPlayback();
            boolean isFileUri;

            // File path
            if (intent.hasExtra("kSoundFilePath")) {
                source = intent.getStringExtra("kSoundFilePath");
            }
            // Uri, takes precedence over the file path
            if (intent.hasExtra("kSoundFileUri")) {
                source = intent.getStringExtra("kSoundFileUri");
                isFileUri = true;
            } else {
                isFileUri = false;
            }

            // notificationEnabled is overwritten on every start, but the five detail fields keep
            // earlier values when this start disables the notification.
            notificationEnabled = intent.getBooleanExtra("kNotificationEnabled", false);
            if (notificationEnabled) {
                // Notification
                notificationIcon = intent.getIntExtra("kNotificationIcon", -1);
                notificationTitle = intent.getStringExtra("kNotificationTitle");
                notificationDescription = intent.getStringExtra("kNotificationDescription");
                notificationStopIcon = intent.getIntExtra("kNotificationStopIcon", -1);
                notificationStopLabel = intent.getStringExtra("kNotificationStopLabel");
            }

            // A missing source becomes an exception so the catch stops the service; a null intent
            // from a sticky restart already fails at hasExtra in the same way.
            if (source == null) {
                throw new Exception();
            }

            mediaPlayer = new MediaPlayer();
            if(isFileUri) {
                // The Context overload resolves content and other scheme Uris through the content
                // resolver; the String overload takes a path or URL.
                mediaPlayer.setDataSource(getApplication(), Uri.parse(source) );
            } else {
                mediaPlayer.setDataSource(source);
            }
            // The synchronous prepare blocks the calling thread until the source is ready, and it
            // has to finish before start.
            mediaPlayer.prepare();
            mediaPlayer.setLooping(false);
            // Fires once at the end of the sound, because looping is off.
            mediaPlayer.setOnCompletionListener(mp -> {
                handlePlaybackComplete(mp);
            });
            mediaPlayer.start();
            if (notificationEnabled) {
                // Incomplete notification details leave playback running with the service still in
                // the background.
                startForegroundNotification();
            }

            AppCore.logDebug(LOG_TAG, "Media Player started!");
        } catch (Exception e) {
            stopSelf();
            AppCore.logError(LOG_TAG, "Error: Cannot start Media Player!");
            AppCore.printException(e);
        }
        // START_STICKY asks the system to recreate the service after it is killed, with a null
        // intent unless commands are pending.
        return START_STICKY;
    }

    private void handlePlaybackComplete(MediaPlayer mp) {
        // Ending the service leads to onDestroy, which releases the player through stopPlayback.
        stopSelf();
    }

    /**
     * Runs from both the stop broadcast and onDestroy. An exception from stop is caught and the
     * player is still released, so teardown never propagates.
     */
    private void stopPlayback() {
        if (mediaPlayer != null) {
            try {
                mediaPlayer.stop();
            } catch (Exception e) {
                AppCore.printException(e);
            }
            mediaPlayer.release();
            if (notificationEnabled) {
                stopForegroundNotification();
            }
            // Nulling makes later calls do nothing, such as the onDestroy that follows a completed
            // sound.
            mediaPlayer = null;
        }
    }

    private void registerStopReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(ACTION_STOP);
        try {
            // From Android 13 the receiver must say whether other apps may reach it; only the
            // notification's own PendingIntent sends this action.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                registerReceiver(stopReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
            } else {
                registerReceiver(stopReceiver, filter);
            }
        } catch (Exception e) {
            AppCore.printException(e);
        }
    }

    /**
     * Throws, and the exception is printed, when the receiver was never registered, e.g. when the
     * notification details were incomplete.
     */
    private void unregisterStopReceiver() {
        try {
            unregisterReceiver(stopReceiver);
        } catch (Exception e) {
            AppCore.printException(e);
        }
    }

    private final BroadcastReceiver stopReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if(ACTION_STOP.equals(intent.getAction())){
                stopPlayback();
            }
        }
    };

    /**
     * Shows a notification with a stop action and makes the service foreground; missing details
     * make it log and return without either.
     */
    private void startForegroundNotification() {

        if (!notificationEnabled || notificationIcon == -1 || notificationTitle == null || notificationDescription == null || notificationStopIcon == -1 || notificationStopLabel == null) {
            AppCore.logDebug(LOG_TAG, "Notification is incorrect!");
            return;
        }

        try {
            registerStopReceiver();
            // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent across starts; from
            // Android 12 a PendingIntent needs an explicit mutability flag.
            PendingIntent pendingIntentStop = PendingIntent.getBroadcast(this, 0, new Intent(ACTION_STOP), PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
            notificationBuilder = new NotificationCompat.Builder(this, soundChannelId);
            notificationBuilder.setContentTitle(notificationTitle);
            notificationBuilder.setContentText(notificationDescription);
            notificationBuilder.setSmallIcon(notificationIcon);

            // Channels exist from Android 8; creating an existing channel id keeps the user's
            // settings for it.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                int importance = NotificationManager.IMPORTANCE_HIGH;
                NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                NotificationChannel notificationChannel = new NotificationChannel(soundChannelId, soundChannelName, importance);
                notificationBuilder.setChannelId(soundChannelId);
                if (notificationManager != null) {
                    notificationManager.createNotificationChannel(notificationChannel);
                }
            }

            notificationBuilder.addAction(notificationStopIcon, notificationStopLabel, pendingIntentStop);
            startForeground(SOUND_NOTIFICATION_ID, notificationBuilder.build());

            AppCore.logDebug(LOG_TAG, "Start foreground notification");
        } catch (Exception e) {
            AppCore.printException(e);
        }
    }

    private void stopForegroundNotification() {
        try {
            unregisterStopReceiver();
            // stopForeground(true) also removes the notification; an unregister failure above
            // skips it because both calls share one try.
            stopForeground(true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
