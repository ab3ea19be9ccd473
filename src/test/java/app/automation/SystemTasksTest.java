/*
 * Runs the tasks that change system settings, master sync and the run itself, and checks their
 * effects through the shared ContentResolver and CounterStore. Before each step the test sets a
 * known starting value, so a toggle or write has a visible effect. The advanced setting label
 * takes a name, a value and a third field. With fewer fields the task reports "ignored" and shows
 * a toast. TaskExit disables CounterStore, which is how the remaining tasks get skipped.
 */
package app.automation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.ContentResolver;
import android.provider.Settings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import app.base.CounterStore;

@RunWith(RobolectricTestRunner.class)
public class SystemTasksTest {

    private final ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();

    @Test
    public void settingTasksChangeTheSettings() throws Exception {
        assertEquals("Haptic feedback turned on", TaskRun.run(new HapticFeedbackTask(), "1"));
        assertEquals(1, Settings.System.getInt(resolver, Settings.System.HAPTIC_FEEDBACK_ENABLED));

        // Starting with sync on makes the toggle's result predictable: it must end off.
        ContentResolver.setMasterSyncAutomatically(true);
        assertEquals("Auto-sync toggled", TaskRun.run(new TaskToggleSync(), "2"));
        assertFalse(ContentResolver.getMasterSyncAutomatically());

        // A starting value of 15000, different from the one written, so the change to 60000 can be
        // seen.
        Settings.System.putInt(resolver, Settings.System.SCREEN_OFF_TIMEOUT, 15000);
        assertEquals("Setting changed: screen_off_timeout", TaskRun.run(new AdvSettingTask(), "screen_off_timeout|60000|0"));
        assertEquals(60000, Settings.System.getInt(resolver, Settings.System.SCREEN_OFF_TIMEOUT));

        // TaskExit disables CounterStore, which is the flag the check below reads.
        assertEquals("Remaining tasks skipped", TaskRun.run(new TaskExit(), ""));
        assertFalse(CounterStore.getInstance().isEnabled());
    }

    @Test
    public void malformedLabelsReportTheirOwnErrorOrNothing() {
        // Without the third field the advanced setting is refused with its own toast.
        assertEquals("Advanced setting ignored", TaskRun.run(new AdvSettingTask(), "screen_off_timeout|60000"));
        assertEquals("Unable to change this setting", ShadowToast.getTextOfLatestToast());
        // A non-numeric duration makes the sleep timer report an empty label.
        assertEquals("", TaskRun.run(new TaskSleepTimer(), "soon"));
    }
}
