package app.automation;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentResolver;
import android.content.Context;
import android.os.PowerManager;
import android.provider.Settings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class NewTasksScreenTest {

    @Test
    public void screenAndBatteryTasksChangeTheSettings() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        ContentResolver resolver = context.getContentResolver();

        assertEquals("Auto-rotate turned on", TaskRun.run(new AutoRotateTask(), "1"));
        assertEquals(1, Settings.System.getInt(resolver, Settings.System.ACCELEROMETER_ROTATION));

        assertEquals("Notification light toggled", TaskRun.run(new NotificationLightTask(), "2"));
        assertEquals(1, Settings.System.getInt(resolver, "notification_light_pulse"));

        assertEquals("Adaptive brightness set to 255", TaskRun.run(new AdaptiveBrightnessTask(), "255"));
        assertEquals(Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC, Settings.System.getInt(resolver, Settings.System.SCREEN_BRIGHTNESS_MODE));
        assertEquals(1f, Settings.System.getFloat(resolver, "screen_auto_brightness_adj"), 0.001f);

        // The toggle reads the current state from the power manager
        shadowOf((PowerManager) context.getSystemService(Context.POWER_SERVICE)).setIsPowerSaveMode(true);
        assertEquals("Battery saver toggled", TaskRun.run(new BatterySaverTask(), "2"));
        assertEquals(0, Settings.Global.getInt(resolver, "low_power"));
        assertEquals("Battery saver turned on", TaskRun.run(new BatterySaverTask(), "1"));
        assertEquals(1, Settings.Global.getInt(resolver, "low_power"));
    }
}
