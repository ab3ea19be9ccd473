/*
 * Checks the microphone recording screen, started the way the start-recording task starts it, with
 * a relative output path and a length in seconds. The @Before step waits for the activity's worker
 * thread to create and start its recorder and keeps that recorder in a field, so both tests begin
 * with a recording in progress. One test stops it with the stop-recording broadcast; the other
 * stops it with the recorder's own max-duration event.
 */
package com.zendeno.nfctasks.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.media.MediaRecorder;
import android.os.Looper;
import android.widget.SeekBar;

import com.zendeno.nfctasks.R;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaRecorder;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;

import broadcast.BroadcastRegistrar;

@RunWith(RobolectricTestRunner.class)
public class MediaRecorderActivityTest {
    @Rule public TemporaryFolder tmp = new TemporaryFolder();
    private final Context context = RuntimeEnvironment.getApplication();
    private ActivityController<MediaRecorderActivity> controller;
    private MediaRecorder recorder;

    /** Starts the screen as StartMicRecordingTask does for "Recordings/memo|5", and waits for its worker to record. */
    @Before
    public void startRecording() throws Exception {
        TestStorage.install(tmp.getRoot());
        Intent intent = new Intent(context, MediaRecorderActivity.class);
        intent.putExtra("key_intent_recording_path", "Recordings/memo.3gp");
        intent.putExtra("key_intent_recording_duration", 5);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        controller = Robolectric.buildActivity(MediaRecorderActivity.class, intent).setup();
        // Polls up to 250 times, 20 ms apart (about 5 s). The field is read again on each pass
        // because the worker assigns it later. If the recorder never reaches the recording state,
        // the tests' first assertions fail.
        for (int n = 0; n < 250; n++) {
            recorder = ReflectionHelpers.getField(controller.get(), "recorder");
            if (recorder != null && shadowOf(recorder).getState() == ShadowMediaRecorder.STATE_RECORDING) break;
            Thread.sleep(20);
        }
    }

    @Test
    public void recordsTheGivenFileForTheGivenSecondsAndStopsOnStopRecording() {
        ShadowMediaRecorder shadow = shadowOf(recorder);
        assertEquals(ShadowMediaRecorder.STATE_RECORDING, shadow.getState());
        assertEquals(MediaRecorder.AudioSource.MIC, shadow.getAudioSource());
        // The duration extra is given in seconds and reaches the recorder in milliseconds: 5
        // becomes 5000.
        assertEquals(5000, shadow.getMaxDuration());
        // The relative path is resolved under the temp root that TestStorage installed, and the
        // file exists once recording has begun.
        assertTrue(new File(tmp.getRoot(), "Recordings/memo.3gp").isFile());
        // The bar counts seconds, as the timer's ticks do
        assertEquals(5, ((SeekBar) controller.get().findViewById(R.id.seekbar)).getMax());

        // As StopRecordingTask sends it
        BroadcastRegistrar.getInstance(context).sendBroadcast(new Intent("com.zendeno.nfctasks.STOP_RECORDING"));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(controller.get().isFinishing());
        controller.pause().stop().destroy();
        // The recorder is released in the activity's teardown, so this is checked only after
        // destroy.
        assertEquals(ShadowMediaRecorder.STATE_RELEASED, shadow.getState());
    }

    @Test
    public void closesWhenTheTimeLimitIsReached() {
        // Fires the listener the activity registered, as the recorder would when the 5000 ms limit
        // passes, without waiting real time.
        shadowOf(recorder).getInfoListener().onInfo(recorder, MediaRecorder.MEDIA_RECORDER_INFO_MAX_DURATION_REACHED, 0);
        assertTrue(controller.get().isFinishing());
        controller.pause().stop().destroy();
    }
}
