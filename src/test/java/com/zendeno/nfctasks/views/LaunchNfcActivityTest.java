/*
 * Drives LaunchNfcActivity with tag intents built here. Each NDEF record holds one task: its
 * type's MIME type plus a text payload. Task steps run off the main thread, so the tests poll the
 * main looper until the screen finishes. Shared static helpers build records and tags, wait for
 * closing or for the next dialog, and read back vibration, the history list and dialog texts. The
 * profile test reuses several of them. setUp turns on NFC and grants VIBRATE before every test.
 */
package com.zendeno.nfctasks.views;

import static nfc.NfcHelperTest.tagIntent;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.nfc.NdefMessage;
import android.nfc.NdefRecord;
import android.nfc.NfcAdapter;
import android.os.Looper;
import android.os.Vibrator;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.preference.PreferenceManager;

import com.zendeno.nfctasks.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import app.permissions.TaskType;
import di.AppContainer;
import model.HistoryEntry;

@RunWith(RobolectricTestRunner.class)
public class LaunchNfcActivityTest {

    /**
     * Tag id bytes. History entries and preference keys show it as "04:11".
     */
    private static final byte[] TAG_ID = { 0x04, 0x11 };

    private SharedPreferences preferences;

    @Before
    public void setUp() {
        // NFC is declared as a system feature before the adapter is fetched on the next line and
        // enabled.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(PackageManager.FEATURE_NFC, true);
        shadowOf(NfcAdapter.getDefaultAdapter(RuntimeEnvironment.getApplication())).setEnabled(true);
        // granted at install on a phone
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.VIBRATE);
        preferences = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
    }

    static NdefRecord record(TaskType type, String payload) {
        // The task type's MIME type selects the task. The payload is its argument, encoded with
        // the platform default charset.
        return NdefRecord.createMime(type.mimeType, payload.getBytes());
    }

    static Intent tag(NdefRecord... records) {
        // All records go into one NDEF message, in the given order, which is the order the tests
        // expect the tasks to run.
        return tagIntent(NfcAdapter.ACTION_NDEF_DISCOVERED, TAG_ID, new NdefMessage(records));
    }

    /** Lets the task steps (background) and the main thread run until the screen closes. */
    static <T extends Activity> T waitClosed(T activity) throws InterruptedException {
        // Up to 500 rounds of idle plus a 10 ms sleep, about five seconds at most, giving
        // background steps time to post results that finish the activity.
        for (int i = 0; i < 500 && !activity.isFinishing(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        // A last idle runs whatever was posted just before the activity finished, before the
        // caller reads toasts or history.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue("the screen did not close", activity.isFinishing());
        return activity;
    }

    static long vibrated() {
        // Duration in milliseconds of the vibration recorded by the shadow vibrator, or 0 if none
        // was recorded.
        return shadowOf((Vibrator) RuntimeEnvironment.getApplication().getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds();
    }

    static List<HistoryEntry> history() {
        // Unchecked cast of the store's current LiveData value; the tests read index 0 for the run
        // they just made.
        return (List<HistoryEntry>) AppContainer.getInstance().store.getLiveData().getValue();
    }

    private static String texts(View view) {
        // Depth-first: a TextView's own text plus a newline, then the texts of each child.
        StringBuilder texts = new StringBuilder(view instanceof TextView ? ((TextView) view).getText() + "\n" : "");
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            texts.append(texts(((ViewGroup) view).getChildAt(i)));
        }
        return texts.toString();
    }

    private static AlertDialog nextDialog(android.app.Dialog previous) throws InterruptedException {
        // Waits, up to about five seconds, until the latest dialog differs from previous and is
        // showing. With previous null, the first showing dialog ends the wait.
        for (int i = 0; i < 500 && (ShadowDialog.getLatestDialog() == previous || !ShadowDialog.getLatestDialog().isShowing()); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    private static LaunchNfcActivity scan(Intent intent) throws InterruptedException {
        // setup() runs the lifecycle with the tag intent, and waitClosed blocks until the tasks
        // have ended.
        return waitClosed(Robolectric.buildActivity(LaunchNfcActivity.class, intent).setup().get());
    }

    @Test
    public void runsTheTagsTasksInOrderShowsTheSummaryAndRecordsTheRun() throws Exception {
        // Sets mode to day, then tests whether mode equals night. That is false, so the 1 s
        // vibrate is skipped and the Else branch vibrates 2 s, hence 2000 ms below.
        scan(tag(record(TaskType.TASK_MISC_EDITVAR, "[{VAR_mode}]day"),
                record(TaskType.TASK_COND_IS_VAR_EQUAL, "{VAR_mode}|night|1"),
                record(TaskType.TASK_MISC_VIBRATE, "1"),
                record(TaskType.TASK_COND_ELSE, ""),
                record(TaskType.TASK_MISC_VIBRATE, "2"),
                record(TaskType.TASK_COND_END, "")));

        // One summary line per step that reports: the condition records add no line, and the
        // skipped vibrate shows as ignored.
        String summary = "Variable created : mode\nVibrate ignored\nDevice vibrated";
        assertEquals(summary, ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.text)).getText().toString());
        assertEquals(2000, vibrated());
        assertEquals("day", AppContainer.getInstance().variableRepository.getItemByKey("mode").getValue());

        HistoryEntry entry = history().get(0);
        assertEquals("04:11", entry.getId());
        assertEquals(summary + "\n", entry.getDescription());
        assertEquals(2, entry.getExecutionCount());
        assertEquals(2, preferences.getInt("tasks_counter_view", 0));
        assertNotNull(preferences.getString("tasks_last_execution", null));
        assertFalse(preferences.getBoolean("TAG_COUNTER_04:11", true));
    }

    @Test
    public void whiteListAndRepetitionGatesRefuseTheScan() throws Exception {
        // All three gates are set at once: white list on, repetition prevention on, and a 10 s
        // delay.
        preferences.edit().putBoolean("white_list_enabled", true)
                .putBoolean("key_prevent_repetition", true).putInt("key_delay_time", 10).apply();
        Intent intent = tag(record(TaskType.TASK_MISC_VIBRATE, "1"));

        // The tag is not in the white list yet, so the scan is refused and nothing vibrates.
        scan(intent);
        assertEquals("This tag is not in the white list", ShadowToast.getTextOfLatestToast());
        assertEquals(0, vibrated());

        // Naming the tag in the tag repository is what lets the next scan pass the white list.
        AppContainer.getInstance().tagRepository.updateValue("04:11", "Desk");
        scan(intent);
        assertEquals(1000, vibrated());

        // The same tag again within 10 s is refused after 0 of 10 s have elapsed, and history
        // keeps only the run that got through.
        scan(intent);
        assertEquals("Scan ignored, tag scanned too recently : 0/10s", ShadowToast.getTextOfLatestToast());
        assertEquals(1, history().size());
    }

    @Test
    public void missingPermissionShowsWarningThatOpensThePermissionsScreen() throws Exception {
        // Not waited on here, because the activity stops at a warning that the insert-event task
        // lacks the calendar permission.
        LaunchNfcActivity activity = Robolectric.buildActivity(LaunchNfcActivity.class,
                tag(record(TaskType.TASK_MISC_INSERT_EVENT, "Meeting"), record(TaskType.TASK_MISC_VIBRATE, "1"))).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(texts(dialog.getWindow().getDecorView()).contains("Required: Calendar"));
        // The positive button leads to the permissions screen, opened by action; the vibrate task
        // never runs.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitClosed(activity);

        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.zendeno.nfctasks.REQUEST_PERMISSIONS", started.getAction());
        assertEquals(0, vibrated());
    }

    @Test
    public void confirmationStepsAskFirstInGeneralThenForFileOperations() throws Exception {
        // without scoped storage the file tasks need no storage folder
        preferences.edit().putBoolean("show_confirmation_before", true).putBoolean("key_disable_scoped_storage", true).apply();
        LaunchNfcActivity activity = Robolectric.buildActivity(LaunchNfcActivity.class,
                tag(record(TaskType.TASK_MISC_VIBRATE, "1"), record(TaskType.TASK_FILE_DELETE, "/sdcard/x.txt"))).setup().get();

        // The first dialog is the general confirmation. Accepting it brings a second dialog about
        // file operations, and nextDialog(question) waits for that newer one.
        AlertDialog question = nextDialog(null);
        assertEquals("Question", shadowOf(question).getTitle().toString());
        question.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        AlertDialog files = nextDialog(question);
        assertTrue(texts(files.getWindow().getDecorView()).contains("file operations: delete a file."));
        // Declining the file question cancels the whole run: both steps are logged as ignored and
        // nothing vibrates.
        files.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        waitClosed(activity);

        assertEquals(0, vibrated());
        assertEquals("Vibrate ignored\nDelete file ignored\n", history().get(0).getDescription());
    }

    @Test
    public void scanAndExecuteWaitsForATagThenRuns() throws Exception {
        // A scan-and-execute intent without a tag shows a progress dialog and waits for one.
        ActivityController<LaunchNfcActivity> controller = Robolectric.buildActivity(LaunchNfcActivity.class,
                new Intent("com.zendeno.nfctasks.SCAN_AND_EXECUTE")).setup();
        android.app.Dialog progress = ShadowDialog.getLatestDialog();
        assertEquals("Approach an NFC tag", ((TextView) progress.findViewById(R.id.progress_message)).getText().toString());

        // newIntent delivers the tag to the waiting activity. It vibrates 3 s, then closes the
        // progress dialog.
        controller.newIntent(tag(record(TaskType.TASK_MISC_VIBRATE, "3")));
        waitClosed(controller.get());
        assertEquals(3000, vibrated());
        assertFalse(progress.isShowing());
    }
}
