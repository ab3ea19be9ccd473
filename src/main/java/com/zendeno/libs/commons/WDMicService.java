/*
 * Records microphone audio in a started service driven by intent extras: kFunc 1 starts a
 * recording to a file path or content Uri with a maximum length in seconds, and kFunc 2 stops it
 * and ends the service. Both start paths build a MediaRecorder in the same fixed order and keep it
 * in the recorder field. They can also promote the service to the foreground with a notification
 * whose stop button broadcasts back to a receiver registered here. stopRecording is where the
 * recorder is released, and it is reached from onDestroy, the stop broadcast, the max-duration
 * callback and each new start.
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
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Build;
import android.os.IBinder;
import android.os.ParcelFileDescriptor;

import androidx.core.app.NotificationCompat;

import com.zendeno.libs.core.AppCore;

/**
 * A simple service to record audio from the microphone and save the result
 * to a file or a Uri.
 */
public class WDMicService extends Service {

    private static final String LOG_TAG = "WDMicService";

    /**
     * Assigned before setup, so a failed prepare or start leaves it set until the next
     * stopRecording; stopRecording nulls it, so repeated calls after that do nothing.
     */
    private MediaRecorder recorder;

    // Notification part
    private boolean notificationEnabled = false;
    /**
     * -1 and null mark a notification detail as absent; startForegroundNotification returns early
     * unless all five details are set.
     */
    private int notificationIcon = -1;
    private String notificationTitle = null;
    private String notificationDescription = null;
    private int notificationStopIcon = -1;
    private String notificationStopLabel = null;
    private NotificationCompat.Builder notificationBuilder;
    /**
     * Fixed id passed to startForeground; it differs from the sound service's 301, so the two
     * notifications do not replace each other.
     */
    private static final int RECORD_NOTIFICATION_ID = 201;
    private static String recordChannelId = "record_channel";
    private static String recordChannelName = "Record Channel";
    /**
     * Shared by the notification's PendingIntent and stopReceiver's filter; the stop button works
     * only while both use this same string.
     */
    private static final String ACTION_STOP = "com.zendeno.broadcast.mic.STOP";

    /** {@inheritDoc} */
    @Override
    public IBinder onBind(Intent intent) {
        // There is no binding to this service.
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        AppCore.logDebug(LOG_TAG, "Service Started!");
    }

    @Override
    public void onDestroy() {
        // Releases the recorder and removes the notification when the service is destroyed during
        // a recording.
        stopRecording();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Only a successful start sets this; when it stays false, the code below throws so that
        // the catch block stops the service.
        boolean done = false;
        try {
            int func;
            String filename = null;
            int duration;
            boolean isFilePath = false;

            // With START_STICKY the system may restart the service with a null intent; this call
            // then throws and the catch stops the service.
            func = intent.getIntExtra("kFunc", -1);

            switch (func) {
                // Start the microphone
                case 1:
                    // Releases any earlier recorder first, so a second start does not leave two
                    // MediaRecorder instances holding the microphone.
                    stopRecording();

                    // kRecFilePath wins when both extras are present; isFilePath picks the
                    // plain-file branch below.
                    if (intent.hasExtra("kRecFilePath")) {
                        isFilePath = true;
                        filename = intent.getStringExtra("kRecFilePath");
                    } else if (intent.hasExtra("kRecFileUri")) {
                        filename = intent.getStringExtra("kRecFileUri");
                    }
                    duration = intent.getIntExtra("kRecSeconds", -1); // Max duration of the recording (in seconds)

                    // notificationEnabled is overwritten on every start, but the five detail
                    // fields keep values from an earlier start when this one disables the
                    // notification.
                    notificationEnabled = intent.getBooleanExtra("kNotificationEnabled", false);
                    if (notificationEnabled) {
                        // Notification
                        notificationIcon = intent.getIntExtra("kNotificationIcon", -1);
                        notificationTitle = intent.getStringExtra("kNotificationTitle");
                        notificationDescription = intent.getStringExtra("kNotificationDescription");
                        notificationStopIcon = intent.getIntExtra("kNotificationStopIcon", -1);
                        notificationStopLabel = intent.getStringExtra("kNotificationStopLabel");
                    }

                    // Recording starts only with a non-empty target and a duration; -1 means
                    // kRecSeconds was missing, while 0 or other negatives pass through unchanged.
                    if (filename != null && !filename.isEmpty() && duration != -1) {
                        if (isFilePath) {
                            done = startRecordingToFile(filename, duration);
                        } else {
                            done = startRecordingToUri(filename, duration);
                        }
                    }
                    break;

                // Stop the microphone
                case 2:
                    AppCore.logDebug(LOG_TAG, "Stop Mic service!");
                    stopRecording();
                    // stopSelf leads to onDestroy, which calls stopRecording again; the null
                    // recorder makes that second call do nothing.
                    stopSelf();
                    break;
            }
            if (done) {
                AppCore.logDebug(LOG_TAG, "Mic service started!");
            } else {
                // The exception carries no message, so the log line in the catch block is its only
                // description.
                throw new Exception();
            }
        } catch (Exception e) {
            stopSelf();
            AppCore.logError(LOG_TAG, "Error: Cannot start mic service!");
            AppCore.printException(e);
        }
        // START_STICKY asks the system to recreate the service after it is killed, with a null
        // intent unless commands are pending.
        return START_STICKY;
    }

    /**
     * Called from startForegroundNotification before the stop action is attached, so the receiver
     * exists before the button can be tapped.
     */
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

    private final BroadcastReceiver stopReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Releases the recorder and, through stopRecording, removes the notification and
            // unregisters this receiver.
            if(ACTION_STOP.equals(intent.getAction())){
                stopRecording();
            }
        }
    };

    /**
     * MediaRecorder's state machine needs this order: audio source, then output format, then
     * encoder and output file, then prepare and start. Calls out of order throw
     * IllegalStateException, which the catch turns into a false return.
     */
    private boolean startRecordingToFile(String filePath, int duration) {
        try {
            recorder = new MediaRecorder();
            recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            recorder.setOutputFormat(MediaRecorder.OutputFormat.THREE_GPP);
            recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
            recorder.setOutputFile(filePath);
            // Seconds become milliseconds, e.g. 30 gives 30000; the int product overflows for
            // durations above 2147483 seconds.
            recorder.setMaxDuration(duration * 1000); // milliseconds
            recorder.setOnInfoListener(new MediaRecorder.OnInfoListener() {

                @Override
                public void onInfo(MediaRecorder mr, int what, int extra) {
                    // MediaRecorder stops writing by itself at the limit; this callback then
                    // releases it and ends the service, and onDestroy finds recorder already null.
                    if (what == MediaRecorder.MEDIA_RECORDER_INFO_MAX_DURATION_REACHED) {
                        AppCore.logDebug(LOG_TAG, "Maximum Duration Reached");
                        stopRecording();
                        stopSelf();
                    }
                }
            });
            recorder.prepare();
            recorder.start();
            // The service is promoted to the foreground only after recording has actually started.
            if (notificationEnabled) {
                startForegroundNotification();
            }
            AppCore.logDebug(LOG_TAG, "Recording started!");
            return true;
        } catch (Exception e) {
            AppCore.logDebug(LOG_TAG, "Recording error!");
            AppCore.printException(e);
        }
        return false;
    }

    /**
     * Same setup as startRecordingToFile, but it writes through a descriptor opened in write mode
     * from the content resolver, for targets given as content Uris rather than paths.
     */
    private boolean startRecordingToUri(String uri, int duration) {
        try {
            ParcelFileDescriptor fileDescriptor = getContentResolver().openFileDescriptor(Uri.parse(uri),"w");
            // A null descriptor skips recording and returns false, which onStartCommand turns into
            // stopSelf.
            if (fileDescriptor != null) {
                recorder = new MediaRecorder();
                recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
                recorder.setOutputFormat(MediaRecorder.OutputFormat.THREE_GPP);
                recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
                // MediaRecorder writes through the raw FileDescriptor, so the descriptor has to
                // stay valid for the whole recording.
                recorder.setOutputFile(fileDescriptor.getFileDescriptor());
                recorder.setMaxDuration(duration * 1000); // milliseconds
                recorder.setOnInfoListener(new MediaRecorder.OnInfoListener() {

                    @Override
                    public void onInfo(MediaRecorder mr, int what, int extra) {
                        if (what == MediaRecorder.MEDIA_RECORDER_INFO_MAX_DURATION_REACHED) {
                            AppCore.logDebug(LOG_TAG, "Maximum Duration Reached");
                            stopRecording();
                            stopSelf();
                        }
                    }
                });
                recorder.prepare();
                recorder.start();
                if (notificationEnabled) {
                    startForegroundNotification();
                }
                AppCore.logDebug(LOG_TAG, "Recording started!");
                return true;
            }
        } catch (Exception e) {
            AppCore.logDebug(LOG_TAG, "Recording error!");
            AppCore.printException(e);
        }
        return false;
    }

    private void stopRecording() {
        if (recorder != null) {
            try {
                // stop throws a RuntimeException when no valid audio was captured, for example
                // right after start; catching it lets release still run.
                recorder.stop();
            } catch (Exception e) {
                AppCore.printException(e);
            }
            recorder.release();
            // notificationEnabled shows only that a notification was requested; if its details
            // were incomplete, nothing was registered and stopForegroundNotification's catch
            // absorbs the unregister error.
            if (notificationEnabled) {
                stopForegroundNotification();
            }
            recorder = null;
        }
    }

    /**
     * When details are missing, the method logs and returns, and recording continues with the
     * service still in the background.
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
            notificationBuilder = new NotificationCompat.Builder(this, recordChannelId);
            notificationBuilder.setContentTitle(notificationTitle);
            notificationBuilder.setContentText(notificationDescription);
            notificationBuilder.setSmallIcon(notificationIcon);

            // Notification channels exist from Android 8; creating a channel whose id already
            // exists keeps the user's settings for it.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                int importance = NotificationManager.IMPORTANCE_HIGH;
                NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                NotificationChannel notificationChannel = new NotificationChannel(recordChannelId, recordChannelName, importance);
                notificationBuilder.setChannelId(recordChannelId);
                if (notificationManager != null) {
                    notificationManager.createNotificationChannel(notificationChannel);
                }
            }

            notificationBuilder.addAction(notificationStopIcon, notificationStopLabel, pendingIntentStop);
            startForeground(RECORD_NOTIFICATION_ID, notificationBuilder.build());

            AppCore.logDebug(LOG_TAG, "Start foreground notification");
        } catch (Exception e) {
            AppCore.printException(e);
        }
    }

    /**
     * unregisterReceiver throws if the receiver was never registered; both calls share one try, so
     * that exception also skips stopForeground(true), which would otherwise remove the
     * notification.
     */
    private void stopForegroundNotification() {
        try {
            unregisterReceiver(stopReceiver);
            stopForeground(true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
