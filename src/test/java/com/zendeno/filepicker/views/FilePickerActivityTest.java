/*
 * Exercises the file picker activity on a temporary folder. Each test opens the picker with a
 * start path and a selection type, waits for the list that is filled on a background thread, lays
 * it out so rows can be clicked, and then checks the result the activity finishes with. Choosing a
 * file goes through a confirmation dialog fragment. Opening a folder starts a new picker for a
 * result and passes its choice back. The folder-only mode lists just the back row and the folders.
 * Without plain paths the picker asks for a storage folder first.
 */
package com.zendeno.filepicker.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import androidx.fragment.app.Fragment;
import androidx.preference.PreferenceManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zendeno.nfctasks.R;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class FilePickerActivityTest {

    /**
     * A fresh folder for each test, deleted afterward, so listings are the same every run.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private Application app;
    private File dir;

    /**
     * Two files and one folder. Sorted by name after the back row, they sit at positions 1
     * (a.jpg), 2 (b.txt) and 3 (docs).
     */
    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        dir = folder.newFolder("music");
        new File(dir, "b.txt").createNewFile();
        new File(dir, "a.jpg").createNewFile();
        new File(dir, "docs").mkdir();
    }

    /**
     * With scoped storage off the picker reads the path directly, instead of asking for a storage
     * folder as the last test shows.
     */
    private void usePlainPaths() {
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("key_disable_scoped_storage", true).commit();
    }

    /**
     * Selection type 0 lists files and folders, and 1 lists only folders. The activity is made
     * visible and the looper idled so the first frame and posted work run.
     */
    private FilePickerActivity open(int selectionType) {
        Intent intent = new Intent().setClassName("com.zendeno.nfctasks", FilePickerActivity.class.getName())
                .putExtra("kIntentKeyPath", dir.getAbsolutePath()).putExtra("kIntentKeySelectionType", selectionType);
        FilePickerActivity activity = Robolectric.buildActivity(FilePickerActivity.class, intent).setup().visible().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /** The folder is listed on a background thread: wait for the list. */
    private RecyclerView listOf(Activity activity) throws InterruptedException {
        RecyclerView list = activity.findViewById(R.id.my_list_view);
        for (int i = 0; i < 500 && list.getAdapter() == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // The list gets no real size in tests, so measuring and laying it out by hand is what
        // creates the view holders that findViewHolderForAdapterPosition returns.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        return list;
    }

    @Test
    public void listsTheFolderAndReturnsTheChosenFile() throws Exception {
        usePlainPaths();
        FilePickerActivity activity = open(0);
        RecyclerView list = listOf(activity);

        // the row back, then the entries by name
        assertEquals(4, list.getAdapter().getItemCount());
        // Position 2 is b.txt. Clicking a file opens the confirmation dialog and does not return
        // it directly.
        list.findViewHolderForAdapterPosition(2).itemView.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Fragment dialog = activity.getSupportFragmentManager().findFragmentByTag("FilePickerActivity.DialogFilePickerItemFragment");
        dialog.getView().findViewById(R.id.dialog_select_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals(new File(dir, "b.txt").getAbsolutePath(), shadowOf(activity).getResultIntent().getStringExtra("kIntentKeySelectedPath"));
    }

    @Test
    public void opensAFolderInANewPickerAndHandsItsChoiceBack() throws Exception {
        usePlainPaths();
        FilePickerActivity activity = open(0);
        // Position 3 is the docs folder, which opens a nested picker for a result rather than
        // selecting the folder.
        listOf(activity).findViewHolderForAdapterPosition(3).itemView.performClick();

        ShadowActivity.IntentForResult next = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(new File(dir, "docs").getAbsolutePath(), next.intent.getStringExtra("kIntentKeyPath"));
        Intent choice = new Intent().putExtra("kIntentKeySelectedPath", "/x/docs/c.txt");
        // The nested picker's result is forwarded unchanged as this picker's own result, and the
        // picker then closes.
        shadowOf(activity).receiveResult(next.intent, Activity.RESULT_OK, choice);

        assertTrue(activity.isFinishing());
        assertEquals("/x/docs/c.txt", shadowOf(activity).getResultIntent().getStringExtra("kIntentKeySelectedPath"));
    }

    @Test
    public void listsOnlyFoldersForAFolderAndBackReturnsNothing() throws Exception {
        usePlainPaths();
        FilePickerActivity activity = open(1);
        // In folder mode only the back row and docs remain.
        assertEquals(2, listOf(activity).getAdapter().getItemCount());

        // Going back finishes with RESULT_CANCELED and no result intent.
        activity.getOnBackPressedDispatcher().onBackPressed();

        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
        assertNull(shadowOf(activity).getResultIntent());
    }

    @Test
    public void asksForTheStorageFolderWhenScopedStorageHasNone() {
        // Scoped storage stays on here with no folder chosen, so the picker opens the storage
        // folder dialog instead of a list.
        open(0);
        assertEquals(app.getString(R.string.filepicker_config_saf_title), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
    }
}
