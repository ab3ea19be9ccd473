/*
 * Checks the scan history screen against the shared history store. Two runs submitted through
 * AppContainer are persisted, shown newest first as groups with one child each, and removed after
 * the clear menu item is confirmed. Reading through a separately built HistoryStore checks what
 * was saved, not only what the screen holds.
 */
package com.zendeno.nfctasks.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;

import com.zendeno.nfctasks.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import data.HistoryStore;
import di.AppContainer;

@RunWith(RobolectricTestRunner.class)
public class ScanHistoryActivityTest {

    @Test
    public void listsRunsKeepsThemAcrossRestartAndClearsAfterConfirmation() {
        // Two runs in the same second with the same count give the same header text.
        AppContainer.getInstance().store.submitChoice("aa:01", "Wi-Fi turned on", 1);
        AppContainer.getInstance().store.submitChoice("bb:02", "Vibrate", 1);
        assertEquals(2, ((List) new HistoryStore(RuntimeEnvironment.getApplication()).getLiveData().getValue()).size());

        ScanHistoryActivity activity = Robolectric.buildActivity(ScanHistoryActivity.class).setup().get();
        ExpandableListView list = activity.findViewById(R.id.mylistview_history_list);
        ExpandableListAdapter adapter = list.getExpandableListAdapter();
        assertEquals(2, adapter.getGroupCount());
        // Group 0 is the second run submitted, so the list is newest first; the header ends with
        // the task count, here 1 task.
        assertTrue(((String) adapter.getGroup(0)).endsWith(" : 1 task executed"));
        // The child shows the tag ID in upper case, a blank line, then the run's description.
        assertEquals("ID: BB:02\n\nVibrate", adapter.getChild(0, 0));
        assertEquals("ID: AA:01\n\nWi-Fi turned on", adapter.getChild(1, 0));

        shadowOf(activity).clickMenuItem(R.id.action_item_clear);
        // Idling lets the confirmation dialog be shown before it is fetched. Idling again after
        // the click lets the clearing, the toast and the empty-view update run.
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("History cleared", ShadowToast.getTextOfLatestToast());
        assertEquals(0, adapter.getGroupCount());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.textview_no_history).getVisibility());
        assertEquals(0, ((List) new HistoryStore(RuntimeEnvironment.getApplication()).getLiveData().getValue()).size());
    }
}
