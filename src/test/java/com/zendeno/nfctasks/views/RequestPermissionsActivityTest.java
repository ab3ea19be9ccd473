/*
 * Checks the permissions screen. The REQUEST_PERMISSIONS action must resolve to it within the
 * package. Each permission group's row must show OK in the ok colour, or an action word in the
 * not-ok colour. Accepting its disclaimer must be recorded in AppSettings, and tapping the
 * location row must ask for both location permissions.
 */
package com.zendeno.nfctasks.views;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.zendeno.nfctasks.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import app.settings2.AppSettings;

@RunWith(RobolectricTestRunner.class)
public class RequestPermissionsActivityTest {

    private void assertRow(RequestPermissionsActivity activity, int id, String text, int color) {
        TextView row = activity.findViewById(id);
        assertEquals(text, row.getText().toString());
        // Colour is compared as the resolved int, because the view holds a colour value, not the
        // resource id.
        assertEquals(ContextCompat.getColor(activity, color), row.getCurrentTextColor());
    }

    @Test
    public void showsGrantedAndMissingGroupsAndAsksForAGroup() {
        Application app = RuntimeEnvironment.getApplication();
        // Camera and both calendar permissions are granted, so those rows read OK; no location
        // permission is granted and no root path is chosen, so those rows ask for action.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_CALENDAR,
                Manifest.permission.WRITE_CALENDAR);
        // The tag run opens the screen by its action, limited to this package.
        Intent intent = new Intent("com.zendeno.nfctasks.REQUEST_PERMISSIONS").setPackage(app.getPackageName());
        assertEquals(RequestPermissionsActivity.class.getName(),
                app.getPackageManager().resolveActivity(intent, 0).activityInfo.name);

        RequestPermissionsActivity activity = Robolectric.buildActivity(RequestPermissionsActivity.class, intent).setup().get();
        assertRow(activity, R.id.textview_camera_perm, "OK", R.color.app_perm_ok_color);
        assertRow(activity, R.id.textview_calendar_perm, "OK", R.color.app_perm_ok_color);
        assertRow(activity, R.id.textview_location_perm, "FIX", R.color.app_perm_nok_color);
        assertRow(activity, R.id.textview_root_path_perm, "SELECT", R.color.app_perm_nok_color);

        // The disclaimer is shown until accepted.
        shadowOf(Looper.getMainLooper()).idle();
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The accepted disclaimer is counted in AppSettings, which now reports 1.
        assertEquals(1, AppSettings.getInstance().getRateModalCount());

        activity.findViewById(R.id.layout_fix_location).performClick();
        // Both location permissions are requested in one call, coarse before fine;
        // assertArrayEquals also checks their order.
        assertArrayEquals(new String[]{Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION},
                shadowOf(activity).getLastRequestedPermission().requestedPermissions);
    }
}
