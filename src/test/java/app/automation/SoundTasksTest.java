/*
 * Runs the volume, ringer profile and do-not-disturb tasks against the shadowed audio and
 * notification managers. On success the tasks report a label that names the new state. An
 * out-of-range volume is rejected with an empty label and leaves the stream unchanged. A
 * do-not-disturb change needs notification policy access, which the test grants on the shadow;
 * without it the task only shows a toast.
 */
package app.automation;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;
import android.media.AudioManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SoundTasksTest {

    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Both managers come from the same application the tasks get, so the tasks' changes show up
     * here.
     */
    private final AudioManager audio = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
    private final NotificationManager notifications = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

    @Test
    public void volumeProfileAndDoNotDisturbTasksChangeTheSound() {
        assertEquals("Media volume set to 5", TaskRun.run(new MusicVolumeTask(), "5"));
        assertEquals(5, audio.getStreamVolume(AudioManager.STREAM_MUSIC));

        assertEquals("Sound profile: vibrate", TaskRun.run(new SoundProfileTask(), "1"));
        assertEquals(AudioManager.RINGER_MODE_VIBRATE, audio.getRingerMode());

        // Without policy access granted on the shadow, the interruption filter task does not act.
        shadowOf(notifications).setNotificationPolicyAccessGranted(true);
        assertEquals("Do not disturb: priority only", TaskRun.run(new ZenModeTask(), "1"));
        assertEquals(NotificationManager.INTERRUPTION_FILTER_PRIORITY, notifications.getCurrentInterruptionFilter());
    }

    @Test
    public void outOfRangeVolumeAndMissingAccessChangeNothing() {
        // Presetting the volume to 3 makes it visible that the rejected value 99 changes nothing.
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 3, 0);
        assertEquals("", TaskRun.run(new MusicVolumeTask(), "99"));
        assertEquals(3, audio.getStreamVolume(AudioManager.STREAM_MUSIC));

        // Policy access is not granted in this test, so the task reports an empty label and asks
        // for access in a toast.
        assertEquals("", TaskRun.run(new DoNotDisturbPlusTask(), "2"));
        assertEquals("Allow NFC Tasks to access Do not disturb first", ShadowToast.getTextOfLatestToast());
    }
}
