package com.zendeno.nfctasks.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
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
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import app.executor.BackgroundExecutor;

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
        controller = Robolectric.buildActivity(MediaRecorderActivity.class, recordingIntent("Recordings/memo.3gp")).setup();
        for (int n = 0; n < 250; n++) {
            recorder = ReflectionHelpers.getField(controller.get(), "recorder");
            if (recorder != null && shadowOf(recorder).getState() == ShadowMediaRecorder.STATE_RECORDING) break;
            Thread.sleep(20);
        }
    }

    private Intent recordingIntent(String path) {
        Intent intent = new Intent(context, MediaRecorderActivity.class);
        intent.putExtra("key_intent_recording_path", path);
        intent.putExtra("key_intent_recording_duration", 5);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }

    @Test
    public void recordsTheGivenFileForTheGivenSecondsAndStopsOnStopRecording() {
        ShadowMediaRecorder shadow = shadowOf(recorder);
        assertEquals(ShadowMediaRecorder.STATE_RECORDING, shadow.getState());
        assertEquals(MediaRecorder.AudioSource.MIC, shadow.getAudioSource());
        assertEquals(5000, shadow.getMaxDuration());
        assertTrue(new File(tmp.getRoot(), "Recordings/memo.3gp").isFile());
        // The bar counts seconds, as the timer's ticks do
        assertEquals(5, ((SeekBar) controller.get().findViewById(R.id.seekbar)).getMax());

        // As StopRecordingTask sends it
        BroadcastRegistrar.getInstance(context).sendBroadcast(new Intent("com.zendeno.nfctasks.STOP_RECORDING"));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(controller.get().isFinishing());
        controller.pause().stop().destroy();
        assertEquals(ShadowMediaRecorder.STATE_RELEASED, shadow.getState());
    }

    @Test
    public void closesWhenTheTimeLimitIsReached() {
        shadowOf(recorder).getInfoListener().onInfo(recorder, MediaRecorder.MEDIA_RECORDER_INFO_MAX_DURATION_REACHED, 0);
        assertTrue(controller.get().isFinishing());
        controller.pause().stop().destroy();
    }

    @Test
    public void aScreenClosedBeforeItsWorkerRunsLeavesNoRecorder() throws Exception {
        controller.pause().stop().destroy();
        // The worker is held until the second screen is gone
        CountDownLatch gate = new CountDownLatch(1);
        ExecutorService worker = Executors.newSingleThreadExecutor();
        worker.execute(() -> { try { gate.await(); } catch (InterruptedException e) { } });
        BackgroundExecutor executor = BackgroundExecutor.getInstance();
        ExecutorService pool = ReflectionHelpers.getField(executor, "executor");
        ReflectionHelpers.setField(executor, "executor", worker);
        try {
            ActivityController<MediaRecorderActivity> closed =
                    Robolectric.buildActivity(MediaRecorderActivity.class, recordingIntent("Recordings/late.3gp")).setup();
            closed.pause().stop().destroy();
            gate.countDown();
            worker.submit(() -> { }).get();
            assertNull(ReflectionHelpers.getField(closed.get(), "recorder"));
        } finally {
            ReflectionHelpers.setField(executor, "executor", pool);
            worker.shutdown();
        }
    }
}
