/*
 * Tests the microphone recording service under Robolectric. A start intent carries kFunc set to 1,
 * an output target given by path or by content URI, a ten-second limit and notification extras
 * with a stop button. The service is created and gets one start command. The first test reads the
 * private recorder field and checks its shadow's state, output path and maximum duration, then
 * sends the stop broadcast. The second test gives a URI that cannot be written and expects no
 * recorder and a self-stop.
 */
package com.zendeno.libs.commons;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.media.MediaRecorder;
import android.os.Looper;

import com.zendeno.nfctasks.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaRecorder;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class WDMicServiceTest {
    @Rule public TemporaryFolder tmp = new TemporaryFolder();
    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Shared by both tests: target is the extra key that names the output (kRecFilePath or
     * kRecFileUri) and value is its content.
     */
    private Intent start(String target, String value) {
        return new Intent(context, WDMicService.class).putExtra("kFunc", 1).putExtra(target, value).putExtra("kRecSeconds", 10)
                .putExtra("kNotificationEnabled", true).putExtra("kNotificationIcon", R.drawable.ic_launcher)
                .putExtra("kNotificationTitle", "Recording").putExtra("kNotificationDescription", "Microphone")
                .putExtra("kNotificationStopIcon", R.drawable.ic_launcher).putExtra("kNotificationStopLabel", "Stop");
    }

    @Test
    public void recordsToTheFileForItsSecondsAndStopsOnTheStopAction() throws Exception {
        String path = tmp.newFile("memo.3gp").getPath();
        WDMicService service = Robolectric.buildService(WDMicService.class, start("kRecFilePath", path)).create().startCommand(0, 1).get();
        MediaRecorder recorder = ReflectionHelpers.getField(service, "recorder");
        ShadowMediaRecorder shadow = shadowOf(recorder);
        assertEquals(ShadowMediaRecorder.STATE_RECORDING, shadow.getState());
        assertEquals(path, shadow.getOutputPath());
        // kRecSeconds of 10 from start(), converted to milliseconds: 10 × 1000 = 10000.
        assertEquals(10000, shadow.getMaxDuration());
        assertNotNull(shadowOf(service).getLastForegroundNotification());

        // The notification's stop button
        context.sendBroadcast(new Intent("com.zendeno.broadcast.mic.STOP"));
        // sendBroadcast only queues delivery, so the main looper is idled to run the service's
        // receiver before the state checks.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(ShadowMediaRecorder.STATE_RELEASED, shadow.getState());
        assertTrue(shadowOf(service).isForegroundStopped());
    }

    @Test
    public void stopsItselfWhenTheRecordingCannotStart() {
        // A content URI with an unknown authority cannot be opened, so the test expects the
        // recorder to stay null and the service to stop itself.
        WDMicService service = Robolectric.buildService(WDMicService.class, start("kRecFileUri", "content://nowhere/memo.3gp")).create().startCommand(0, 1).get();
        assertNull(ReflectionHelpers.getField(service, "recorder"));
        assertTrue(shadowOf(service).isStoppedBySelf());
    }
}
