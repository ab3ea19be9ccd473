/*
 * Runs the tag white-list screen with NFC present and switched on. setUp only builds the
 * controller, so each test can store a tag before calling setup. A tag is added by naming it first
 * through the add dialog (enterName) and then delivering a scanned-tag intent through newIntent.
 * rows reads the list's item count, and the repository's setTitle result is used to check whether
 * an id is stored.
 */
package com.zendeno.nfctasks.views;

import static nfc.NfcHelperTest.tagIntent;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.pm.PackageManager;
import android.nfc.NfcAdapter;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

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

import app.dialog.contract.DialogDataSource;
import data.TagData;
import di.AppContainer;

@RunWith(RobolectricTestRunner.class)
public class WhiteListActivityTest {

    /**
     * Shown as "04:A2:1B": upper-case hex bytes joined by colons.
     */
    private static final byte[] TAG_ID = { 0x04, (byte) 0xA2, 0x1B };

    private DialogDataSource tags;
    private ActivityController<WhiteListActivity> controller;

    @Before
    public void setUp() {
        // NFC hardware is reported and the default adapter is enabled, so start-up sees a working
        // reader.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(PackageManager.FEATURE_NFC, true);
        shadowOf(NfcAdapter.getDefaultAdapter(RuntimeEnvironment.getApplication())).setEnabled(true);
        tags = AppContainer.getInstance().tagRepository;
        controller = Robolectric.buildActivity(WhiteListActivity.class);
    }

    private void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void enterName(String name) {
        controller.get().findViewById(R.id.save_new_button).performClick();
        idle();
        // The dialog's layout ids are not used; the first EditText under its decor view takes the
        // name.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        findEditText(dialog.getWindow().getDecorView()).setText(name);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
    }

    private static EditText findEditText(View view) {
        if (view instanceof EditText) return (EditText) view;
        // The search is depth first; the instanceof test in the loop condition skips views that
        // are not groups, and null comes back when no EditText exists.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            EditText found = findEditText(((ViewGroup) view).getChildAt(i));
            if (found != null) return found;
        }
        return null;
    }

    private int rows() {
        return ((RecyclerView) controller.get().findViewById(R.id.tag_white_list)).getAdapter().getItemCount();
    }

    @Test
    public void addsNamedTagScannedWhileUp() {
        controller.setup();
        // On resume the screen takes foreground dispatch, so scanned tags are delivered to it.
        assertSame(controller.get(), shadowOf(NfcAdapter.getDefaultAdapter(controller.get())).getEnabledActivity());

        enterName("Front door");
        // The name is entered first and the tag is delivered afterwards, the order this flow
        // expects.
        controller.newIntent(tagIntent(NfcAdapter.ACTION_TAG_DISCOVERED, TAG_ID));
        idle();

        // Unchecked cast: the live data's value is read as a list of TagData.
        List<TagData> items = (List<TagData>) tags.getLiveData().getValue();
        assertEquals("04:A2:1B", items.get(0).getId());
        assertEquals("Front door", items.get(0).getName());
        assertEquals(1, rows());
    }

    @Test
    public void refusesEmptyName() {
        controller.setup();
        enterName("");
        // An empty name is refused with a toast, and a tag scanned afterwards is not stored.
        assertEquals(controller.get().getString(R.string.white_list_error_name_empty), ShadowToast.getTextOfLatestToast());

        controller.newIntent(tagIntent(NfcAdapter.ACTION_TAG_DISCOVERED, TAG_ID));
        idle();
        assertFalse(tags.setTitle("04:A2:1B"));
    }

    @Test
    public void deletesTagAfterConfirmation() {
        // The tag is stored before setup so the list shows it from the start; the idle lets the
        // list's data arrive.
        tags.updateValue("04:A2:1B", "Front door");
        controller.setup();
        idle();
        RecyclerView list = controller.get().findViewById(R.id.tag_white_list);
        list.getChildAt(0).performClick();
        idle();
        // Tapping the row alone removes nothing; the confirmation dialog's positive button does.
        assertTrue(tags.setTitle("04:A2:1B"));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();

        assertFalse(tags.setTitle("04:A2:1B"));
        assertEquals(0, rows());
    }
}
