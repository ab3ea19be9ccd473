/*
 * Records microphone audio into a file under the app's storage folder and shows elapsed time
 * against an optional limit. onCreate reads the path and duration from the launching intent, draws
 * the first label and hands recorder setup to a background executor. Once the recorder starts, a
 * one-second timer posts ticks to the UI thread, and each tick advances elapsedSeconds and redraws
 * the label and seek bar. The screen closes from either button, from a stop broadcast, or when the
 * recorder reports its maximum duration. onDestroy then stops the recorder, cancels the timer and
 * unregisters the receiver, while startRecording and stopRecording share one lock around the
 * recorder field.
 */
package com.zendeno.nfctasks.views;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.view.View;
import android.widget.Button;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.zendeno.libs.core.AppCore;
import com.zendeno.nfctasks.R;

import broadcast.BroadcastRegistrar;
import app.executor.BackgroundExecutor;
import androidx.documentfile.provider.DocumentFile;
import app.settings2.AppSettings;
import app.settings2.ResourceHelper;
import app.util.ActivityTheme;
import app.util.DocumentFileUtils;

import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

public class MediaRecorderActivity extends AppCompatActivity {

    // Members variables
    private MediaRecorder recorder;
    private ResourceHelper helper;
    private TextView titleView;
    private SeekBar seekBar;
    private TextView timeView;
    /**
     * Created only after the recorder has started, so it stays null if setup fails or never runs;
     * onDestroy checks for that.
     */
    private Timer timer;
    private SimpleDateFormat timeFormat = null;
    /**
     * Advanced once per timer tick on the UI thread, so it counts ticks rather than reading the
     * recorder's own position.
     */
    private int elapsedSeconds = 0;
    /**
     * Limit taken from the intent; 0 means no limit, which skips setMaxDuration and shows "-" as
     * the total.
     */
    private int durationSeconds = 0;

    /**
     * Closes the screen when the stop action arrives, and closing runs onDestroy, which stops the
     * recorder.
     */
    private final BroadcastReceiver stopReceiver =
            new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    String action = intent.getAction();
                    if ("com.zendeno.nfctasks.STOP_RECORDING".equals(action)) {
                        finish();
                    }
                }
            };

    // Update configuration
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.media_recorder_activity);
        Toolbar toolbar = (Toolbar) findViewById(R.id.my_awesome_toolbar);
        setSupportActionBar(toolbar);

        ActivityTheme.apply(this);

        helper = new ResourceHelper(this);

        titleView = (TextView) findViewById(R.id.title_textview);
        seekBar = (SeekBar) findViewById(R.id.seekbar);
        timeView = (TextView) findViewById(R.id.time_textview);
        Button closeButton = (Button) findViewById(R.id.close_button);
        Button stopButton = (Button) findViewById(R.id.stop_button);

        closeButton.setOnClickListener(this::OnClickButtonClose);
        stopButton.setOnClickListener(this::OnClickButtonStop);

        // The bar only displays progress, so dragging it is turned off.
        seekBar.setEnabled(false);

        String recordingPath = getRecordingPath();
        durationSeconds = getRecordingDuration();

        // Shows a zero elapsed time at once, because the first timer tick comes only one second
        // after recording starts.
        updateTimeLabel(0, durationSeconds);
        beginRecording(recordingPath, durationSeconds);

        // Register the stop broadcast receiver
        IntentFilter filter = new IntentFilter("com.zendeno.nfctasks.STOP_RECORDING");
        // Paired with the unregisterReceiver call in onDestroy.
        BroadcastRegistrar.getInstance(this).registerReceiver(stopReceiver, filter);
    }

    @Override
    protected void onDestroy() {

        super.onDestroy();

        // Takes the same lock as startRecording, so it waits for a setup in progress and then
        // stops whatever recorder that setup created.
        stopRecording();

        if (timer != null) {
            timer.cancel();
        }

        BroadcastRegistrar.getInstance(this).unregisterReceiver(stopReceiver);
    }

    // Bottom button actions
    public void OnClickButtonClose(View view) {
        finish();
    }

    public void OnClickButtonStop(View view) {
        finish();
    }

    private String getRecordingPath() {
        Intent intent = getIntent();

        return intent.getStringExtra("key_intent_recording_path");
    }

    private int getRecordingDuration() {
        Intent intent = getIntent();

        // A missing extra gives 0, which the rest of the class treats as no limit.
        return intent.getIntExtra("key_intent_recording_duration", 0);
    }

    private void beginRecording(String recordingPath, int maxDurationSeconds) {

        // With no path nothing is recorded, and the screen stays open with its label at zero and
        // no timer.
        if (recordingPath != null) {
            try {
                String title = getString(R.string.task_start_rec_mic_title) + "\n" + recordingPath;

                // Update the UI
                titleView.setText(title);

                // Start recording audio in a background thread
                BackgroundExecutor.getInstance()
                        .getExecutor()
                        .execute(
                                () -> {
                                    // Recording setup runs off the UI thread, so the recorder
                                    // field is assigned from the executor thread, under the same
                                    // lock as stopRecording.
                                    startRecording(recordingPath, maxDurationSeconds);
                                });
            } catch (Exception e) {
                AppCore.printException(e);
            }
        }
    }

    private synchronized void startRecording(String recordingPath, int maxDurationSeconds) {

        // A screen closed before this runs has already passed stopRecording, so nothing starts.
        if (isDestroyed()) {
            return;
        }

        ParcelFileDescriptor parcelFileDescriptor;
        DocumentFile file;

        // Create recording file
        file =
                DocumentFileUtils.createFileIfParentExists(
                        AppSettings.getInstance().getStorageDocument(), recordingPath);

        // The file could not be created under the storage folder, so return with no recorder, no
        // timer and no message.
        if (file == null) {
            return;
        }

        Uri uri = file.getUri();

        try {
            // Open the recording file
            parcelFileDescriptor = getContentResolver().openFileDescriptor(uri, "w");

            if (parcelFileDescriptor == null) {
                return;
            }

            recorder = new MediaRecorder();

            // MediaRecorder needs the source, then the output format, then the encoder, all before
            // prepare; setting them out of order throws IllegalStateException.
            recorder.setAudioSource(MediaRecorder.AudioSource.MIC);

            recorder.setOutputFormat(MediaRecorder.OutputFormat.THREE_GPP);

            recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);

            recorder.setOutputFile(parcelFileDescriptor.getFileDescriptor());

            // Set recorder duration
            if (maxDurationSeconds > 0) {
                // Converts seconds to milliseconds, so 90 s becomes 90000 ms; when that is reached
                // the recorder reports MAX_DURATION_REACHED to the listener set below.
                recorder.setMaxDuration(maxDurationSeconds * 1000);
            }

            recorder.setOnInfoListener(new RecorderInfoListener(this));

            recorder.prepare();

            recorder.start();

            // Reached only after start succeeds, so the shown time counts actual recording.
            startTimer();
        } catch (Exception e) {
            AppCore.printException(e);
        }
    }

    private synchronized void stopRecording() {
        if (recorder != null) {
            try {
                recorder.stop();

                recorder.release();
            } catch (Exception e) {
                AppCore.printException(e);
            }
            // Cleared even when stop or release threw, so a later call does nothing.
            recorder = null;
        }
    }

    private void startTimer() {

        timer = new Timer();

        final TimerTask updateTask =
                new TimerTask() {
                    @Override
                    public void run() {
                        runOnUiThread(
                                () -> {
                                    // Runs on the UI thread, so elapsedSeconds and the views are
                                    // changed only there.
                                    elapsedSeconds = elapsedSeconds + 1;

                                    updateTimeLabel(elapsedSeconds, durationSeconds);
                                });
                    }
                };

        // The first tick comes one second after scheduling, and later ticks follow every second.
        timer.schedule(updateTask, 1000L, 1000L);
    }

    private void updateTimeLabel(int secondsElapsed, int secondsDuration) {

        int currentHours;
        int currentMinutes;
        int currentSeconds;

        // Splits seconds into hours, minutes and seconds; 3725 gives 3725 / 3600 = 1, (3725 %
        // 3600) / 60 = 2 and 3725 % 60 = 5, shown as 01:02:05.
        currentHours = secondsElapsed / 3600;
        currentMinutes = (secondsElapsed % 3600) / 60;
        currentSeconds = secondsElapsed % 60;

        int totalHours;
        int totalMinutes;
        int totalSeconds;

        totalHours = secondsDuration / 3600;
        totalMinutes = (secondsDuration % 3600) / 60;
        totalSeconds = secondsDuration % 60;

        // Build the time format
        String currentTimeFormat =
                secondsDuration > 0
                        ? String.format(
                                Locale.getDefault(),
                                "%02d:%02d:%02d / %02d:%02d:%02d",
                                currentHours,
                                currentMinutes,
                                currentSeconds,
                                totalHours,
                                totalMinutes,
                                totalSeconds)
                        : String.format(
                                Locale.getDefault(),
                                "%02d:%02d:%02d / -",
                                currentHours,
                                currentMinutes,
                                currentSeconds);

        // Update progress
        if (secondsElapsed <= durationSeconds) {
            // The test uses the durationSeconds field. With no limit (0), only the first call at
            // zero sets the bar. Once elapsed time passes the limit the bar keeps its last, full
            // position.
            seekBar.setProgress(secondsElapsed);
            seekBar.setMax(durationSeconds);
        }

        // Update GUI
        timeView.setText(currentTimeFormat);
    }
}
