/*
 * Checks the location picker. It shows a latitude, radius and radius unit passed in as extras. On
 * the validate button it returns the location with RESULT_OK, plus the radius and unit when the
 * radius is enabled. Opened without extras, it falls back to a default location and returns no
 * radius; back returns nothing; and a missing fine-location permission brings up the permission
 * dialog. open() sets the explicit component and idles the main looper, so work posted during
 * start-up, including the spinner's selection, has run.
 */
package com.zendeno.nfctasks.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.zendeno.nfctasks.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class SelectGpsLocationActivityTest {

    private Application app;

    @Before
    public void setUp() {
        // as on a device: a spinner reports a selection only when it changes
        System.setProperty("robolectric.useRealSpinnerSelection", "true");
        app = RuntimeEnvironment.getApplication();
        // Both location permissions are granted here; the permission test then denies one of them.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION);
    }

    private SelectGpsLocationActivity open(Intent intent) {
        intent.setClassName("com.zendeno.nfctasks", SelectGpsLocationActivity.class.getName());
        SelectGpsLocationActivity activity = Robolectric.buildActivity(SelectGpsLocationActivity.class, intent).setup().visible().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    @Test
    public void showsTheGivenLocationAndReturnsItWithTheEditedRadius() {
        Intent intent = new Intent()
                .putExtra("GPSLocationLat", 48.8584).putExtra("GPSLocationLng", 2.2945)
                .putExtra("GPSLocationRadius", 5).putExtra("GPSLocationRadiusUnit", 1)
                .putExtra("GPSLocationRadiusEnabled", true);
        Activity activity = open(intent);

        // The label is the gps_location_lat string, a space, and the latitude as passed.
        assertEquals(app.getString(R.string.gps_location_lat) + " 48.8584", ((TextView) activity.findViewById(R.id.my_textview_lat)).getText().toString());
        // Unit 1 from the extras becomes spinner position 1.
        assertEquals(1, ((Spinner) activity.findViewById(R.id.radius_unit_spinner)).getSelectedItemPosition());
        EditText radius = activity.findViewById(R.id.textedit_radius);
        assertEquals("5", radius.getText().toString());
        // The radius is edited after opening, so the result must take the field's current text,
        // not the radius extra.
        radius.setText("12");
        activity.findViewById(R.id.my_valid_location_button).performClick();

        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        Intent result = shadowOf(activity).getResultIntent();
        // A delta of 0 requires each double to come back exactly as given.
        assertEquals(48.8584, result.getDoubleExtra("GPSLocationLat", 0), 0);
        assertEquals(2.2945, result.getDoubleExtra("GPSLocationLng", 0), 0);
        assertEquals(12, result.getIntExtra("GPSLocationRadius", 0));
        assertEquals(1, result.getIntExtra("GPSLocationRadiusUnit", 0));
    }

    @Test
    public void withoutRadiusReturnsOnlyTheLocationAndBackReturnsNothing() {
        SelectGpsLocationActivity activity = open(new Intent());
        activity.findViewById(R.id.my_valid_location_button).performClick();
        Intent result = shadowOf(activity).getResultIntent();
        // With no extras, the latitude is the screen's default value, and no radius is returned
        // because none was enabled.
        assertEquals(47.321472, result.getDoubleExtra("GPSLocationLat", 0), 0);
        assertFalse(result.hasExtra("GPSLocationRadius"));

        // A fresh activity is opened for the back check, apart from the one that has already
        // returned a result.
        activity = open(new Intent());
        activity.getOnBackPressedDispatcher().onBackPressed();
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
        assertNull(shadowOf(activity).getResultIntent());
    }

    @Test
    public void asksForTheLocationPermission() {
        // Only fine location is denied, with coarse still granted; that alone is enough for the
        // screen to ask.
        shadowOf(app).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        open(new Intent());
        assertEquals(app.getString(R.string.perm_default_title), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
    }
}
