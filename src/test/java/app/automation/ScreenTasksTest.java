/*
 * Runs the tasks that touch the display: brightness, screen timeout, notifications, dialogs, dice,
 * image viewing, auto-rotate, notification light, adaptive brightness and battery saver. Each test
 * checks the reported state label and then the setting, notification or started intent through
 * Robolectric shadows. Texts with a bracketed prefix give a title and a body, and {TAGID} is
 * filled from the tag id held in CounterStore, which must be set before the task runs. File tasks
 * need scoped storage switched off so that a plain path is accepted.
 */
package app.automation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.os.PowerManager;
import android.provider.Settings;

import androidx.preference.PreferenceManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

import app.base.CounterStore;
import com.zendeno.nfctasks.views.dialogs.DialogActivity;

@RunWith(RobolectricTestRunner.class)
public class ScreenTasksTest {

    private final Application context = RuntimeEnvironment.getApplication();

    @Test
    public void brightnessTimeoutAndNotificationTasksChangeTheScreen() throws Exception {
        // The label value is written unchanged into SCREEN_BRIGHTNESS.
        assertEquals("Brightness level set to 120", TaskRun.run(new BrightnessLevelTask(), "120"));
        assertEquals(120, Settings.System.getInt(context.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS));

        // The label is in milliseconds, while the message shows seconds: 30000 is reported as 30
        // seconds.
        assertEquals("Screen timeout set to 30 seconds", TaskRun.run(new DisplayTimeoutTask(), "30000"));
        assertEquals(30000, Settings.System.getInt(context.getContentResolver(), Settings.System.SCREEN_OFF_TIMEOUT));

        // CounterStore holds the current tag id, which the task substitutes for {TAGID}.
        CounterStore.getInstance().setTag("04:A2");
        // The bracketed part becomes the notification title and the rest, after expansion, becomes
        // the text: "Tag {TAGID} scanned" becomes "Tag 04:A2 scanned".
        assertEquals("Notification shown", TaskRun.run(new NotificationAlertTask(), "[Door]Tag {TAGID} scanned"));
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notification = shadowOf(manager).getAllNotifications().get(0);
        assertEquals("Door", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Tag 04:A2 scanned", notification.extras.getString(Notification.EXTRA_TEXT));
    }

    @Test
    public void dialogAndDiceTasksOpenTheDialogScreen() {
        CounterStore.getInstance().setTag("04:B7");
        // Same bracket syntax as the notification; the title and message travel to the dialog
        // screen as DialogTitle and DialogMessage extras.
        assertEquals("Dialog shown", TaskRun.run(new DialogTask(), "[Hello]Tag {TAGID}"));
        Intent dialog = shadowOf(context).getNextStartedActivity();
        assertEquals(DialogActivity.class.getName(), dialog.getComponent().getClassName());
        assertEquals("Hello", dialog.getStringExtra("DialogTitle"));
        assertEquals("Tag 04:B7", dialog.getStringExtra("DialogMessage"));

        // "2d6" rolls two six-sided dice; the dialog message holds one line per die, so splitting
        // on newlines gives two lines and the second reads "Die 2 : " followed by 1 to 6.
        assertEquals("Dice rolled", TaskRun.run(new RollDiceTask(), "2d6"));
        String[] rolls = shadowOf(context).getNextStartedActivity().getStringExtra("DialogMessage").split("\n");
        assertEquals(2, rolls.length);
        assertTrue(rolls[1].matches("Die 2 : [1-6]"));
    }

    @Test
    public void showImageOpensTheFileInAViewerOrSaysItIsMissing() throws Exception {
        // Plain file paths are accepted only with scoped storage disabled.
        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean("key_disable_scoped_storage", true).commit();
        File image = new File(context.getExternalFilesDir(null), "cat.png");
        try (FileOutputStream out = new FileOutputStream(image)) {
            out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G'});
        }

        // The image is handed to a viewer through a FileProvider content URI, not through a raw
        // file path, which is why the authority is checked.
        assertEquals("Image shown", TaskRun.run(new ShowImageTask(), image.getPath()));
        Intent viewer = shadowOf(context).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, viewer.getAction());
        assertEquals("image/png", viewer.getType());
        assertEquals("com.zendeno.nfctasks.fileprovider", viewer.getData().getAuthority());

        // A path that does not exist makes the task report "ignored", show a toast and start no
        // activity.
        assertEquals("Show image ignored", TaskRun.run(new ShowImageTask(), image.getPath() + ".missing"));
        assertEquals("File not found", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(context).getNextStartedActivity());
    }

    @Test
    public void screenAndBatteryTasksChangeTheSettings() throws Exception {
        ContentResolver resolver = context.getContentResolver();

        assertEquals("Auto-rotate turned on", TaskRun.run(new AutoRotateTask(), "1"));
        assertEquals(1, Settings.System.getInt(resolver, Settings.System.ACCELEROMETER_ROTATION));

        assertEquals("Notification light toggled", TaskRun.run(new NotificationLightTask(), "2"));
        // Toggling from the unset state turns the light pulse setting on.
        assertEquals(1, Settings.System.getInt(resolver, "notification_light_pulse"));

        // Switches the brightness mode to automatic; the top value 255 ends up as the largest
        // adjustment, 1.0.
        assertEquals("Adaptive brightness set to 255", TaskRun.run(new AdaptiveBrightnessTask(), "255"));
        assertEquals(Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC, Settings.System.getInt(resolver, Settings.System.SCREEN_BRIGHTNESS_MODE));
        assertEquals(1f, Settings.System.getFloat(resolver, "screen_auto_brightness_adj"), 0.001f);

        // The toggle reads the current state from the power manager
        shadowOf((PowerManager) context.getSystemService(Context.POWER_SERVICE)).setIsPowerSaveMode(true);
        // Power save is reported as on, so the toggle writes 0. The following "1" then forces it
        // on whatever the current state is.
        assertEquals("Battery saver toggled", TaskRun.run(new BatterySaverTask(), "2"));
        assertEquals(0, Settings.Global.getInt(resolver, "low_power"));
        assertEquals("Battery saver turned on", TaskRun.run(new BatterySaverTask(), "1"));
        assertEquals(1, Settings.Global.getInt(resolver, "low_power"));
    }
}
