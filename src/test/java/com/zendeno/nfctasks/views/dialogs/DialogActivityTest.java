/*
 * Starts the dialog screen with title and message extras, then checks that the alert shows both
 * and that OK finishes the activity.
 */
package com.zendeno.nfctasks.views.dialogs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class DialogActivityTest {

    @Test
    public void showsTheTasksTitleAndTextAndClosesOnOk() {
        Context context = RuntimeEnvironment.getApplication();
        // As DialogTask starts it for the label "[Hello]See you at noon"
        Intent it = new Intent(context, DialogActivity.class);
        it.putExtra("DialogTitle", "Hello");
        it.putExtra("DialogMessage", "See you at noon");
        // The new-task flag matches a start from outside an activity.
        it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        DialogActivity activity = Robolectric.buildActivity(DialogActivity.class, it).setup().get();

        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals("Hello", shadowOf(dialog).getTitle().toString());
        assertEquals("See you at noon", shadowOf(dialog).getMessage().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling lets any work the click posted run before isFinishing is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
    }
}
