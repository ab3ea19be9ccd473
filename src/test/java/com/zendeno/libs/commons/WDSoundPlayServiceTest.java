/*
 * Tests the sound playback service under Robolectric. A temporary file is first registered with
 * ShadowMediaPlayer so the fake player can prepare it. The service is then started with the file
 * path and notification extras, and its private mediaPlayer field is checked for the data source
 * and the STARTED state. After the stop broadcast and an idle of the main looper, the player must
 * be released (END), the field cleared and the foreground notification removed. The controller is
 * kept so the service can be destroyed at the end.
 */
package com.zendeno.libs.commons;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Looper;

import com.zendeno.nfctasks.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class WDSoundPlayServiceTest {
    @Rule public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void playsTheFileAndStopsOnTheStopAction() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        String path = tmp.newFile("beep.wav").getPath();
        // The shadow player looks up media info by data source, so it is keyed by the same
        // DataSource the service builds from the path: a 2000 ms clip with a 0 ms preparation
        // delay.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(path), new ShadowMediaPlayer.MediaInfo(2000, 0));
        Intent intent = new Intent(context, WDSoundPlayService.class).putExtra("kSoundFilePath", path)
                .putExtra("kNotificationEnabled", true).putExtra("kNotificationIcon", R.drawable.ic_launcher)
                .putExtra("kNotificationTitle", "Sound").putExtra("kNotificationDescription", "beep.wav")
                .putExtra("kNotificationStopIcon", R.drawable.ic_launcher).putExtra("kNotificationStopLabel", "Stop");
        ServiceController<WDSoundPlayService> controller = Robolectric.buildService(WDSoundPlayService.class, intent).create().startCommand(0, 1);
        WDSoundPlayService service = controller.get();
        MediaPlayer player = ReflectionHelpers.getField(service, "mediaPlayer");
        ShadowMediaPlayer shadow = shadowOf(player);
        assertEquals(DataSource.toDataSource(path), shadow.getDataSource());
        assertEquals(ShadowMediaPlayer.State.STARTED, shadow.getState());
        assertNotNull(shadowOf(service).getLastForegroundNotification());

        // The notification's stop button
        context.sendBroadcast(new Intent("com.zendeno.broadcast.sound.STOP"));
        // Runs the queued broadcast on the main looper so the service's receiver handles the stop
        // before the checks.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(ShadowMediaPlayer.State.END, shadow.getState());
        // After release the service drops its player reference, so the field reads null.
        assertNull(ReflectionHelpers.getField(service, "mediaPlayer"));
        assertTrue(shadowOf(service).isForegroundStopped());
        // Finishes the service lifecycle with onDestroy once all assertions are done.
        controller.destroy();
    }
}
