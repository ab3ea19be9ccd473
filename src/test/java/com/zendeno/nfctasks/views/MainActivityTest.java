/*
 * Checks the main screen under Robolectric: its version label, the two companion-app buttons, the
 * settings button and the one-time disclaimer dialog. Each test builds a fresh activity with
 * start(). install() first adds packages to the shadow package manager so the screen sees them as
 * installed, and clickAndGetStarted() reads the intent a button click started. Packages installed
 * and preferences written earlier in a test stay visible to every activity that test starts
 * afterwards, which the second and third tests rely on.
 */
package com.zendeno.nfctasks.views;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.preference.PreferenceManager;

import com.zendeno.nfctasks.R;
import com.zendeno.nfctasks.prefs.PreferencesActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPackageManager;

import app.util.DialogBuilder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * Tag under which the disclaimer DialogFragment is found, and also the request key the test
     * posts the dialog's answer under.
     */
    private static final String DISCLAIMER = "MainActivity.DialogAlertFragment.dialogOpenDisclaimer";

    private static MainActivity start() {
        // setup() drives the activity through create, start and resume and makes it visible, so
        // its views and the disclaimer fragment exist when this returns.
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /** Installs an app with a launcher activity, as a companion app on the phone. */
    private static void install(String pkg) {
        ShadowPackageManager pm = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        pm.installPackage(info);
        ComponentName main = new ComponentName(pkg, pkg + ".MainActivity");
        // A PackageInfo alone gives no launchable entry; the MAIN/LAUNCHER filter added below is
        // what a launch-intent lookup for the package resolves to.
        pm.addActivityIfNotPresent(main);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        pm.addIntentFilterForActivity(main, filter);
    }

    private static Intent clickAndGetStarted(MainActivity activity, int buttonId) {
        activity.findViewById(buttonId).performClick();
        // Pops the oldest intent recorded as started, so each call must follow the click it
        // belongs to; it gives null if nothing was started.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @Test
    public void showsVersionAndOpensStorePagesWhenNothingIsInstalled() {
        MainActivity activity = start();
        assertEquals("Version 1.0", ((TextView) activity.findViewById(R.id.textview_version)).getText().toString());

        // With neither package installed, each button opens a market URI for its package id
        // instead of the app.
        assertEquals("market://details?id=com.zendeno.wdnfc",
                clickAndGetStarted(activity, R.id.nfctools_button).getDataString());
        assertEquals("market://details?id=com.zendeno.nfctools.pro",
                clickAndGetStarted(activity, R.id.nfctoolspro_button).getDataString());

        activity.findViewById(R.id.settings_button).performClick();
        assertEquals(PreferencesActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void opensTheInstalledCompanionAppProFirst() {
        install("com.zendeno.wdnfc");
        MainActivity activity = start();
        assertEquals(activity.getString(R.string.nfctools_open_description),
                ((TextView) activity.findViewById(R.id.nfctools_button)).getText().toString());
        // With only the first package installed, the button reads as an open action and launches
        // that package.
        assertEquals("com.zendeno.wdnfc", clickAndGetStarted(activity, R.id.nfctools_button).getComponent().getPackageName());

        install("com.zendeno.nfctools.pro");
        // A fresh activity is started after the second install; with both packages present, the
        // shared button launches the pro package and the pro button is hidden.
        activity = start();
        assertEquals(View.GONE, activity.findViewById(R.id.nfctoolspro_button).getVisibility());
        assertEquals("com.zendeno.nfctools.pro", clickAndGetStarted(activity, R.id.nfctools_button).getComponent().getPackageName());
    }

    @Test
    public void disclaimerShowsUntilAccepted() {
        MainActivity activity = start();
        DialogFragment disclaimer = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(DISCLAIMER);
        Dialog dialog = disclaimer.getDialog();
        assertTrue(dialog.isShowing());

        // The disclaimer has one button; a NO, as the dialog reports it, leaves it to show again.
        Bundle no = new Bundle();
        no.putSerializable("kDialogEvent", DialogBuilder.DialogEvent.ON_SELECT_NO);
        activity.getSupportFragmentManager().setFragmentResult(DISCLAIMER, no);
        // A newly started activity still finds the disclaimer fragment, so the NO answer stored
        // nothing that suppresses it.
        assertTrue(start().getSupportFragmentManager().findFragmentByTag(DISCLAIMER) != null);

        activity = start();
        disclaimer = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(DISCLAIMER);
        ((android.app.AlertDialog) disclaimer.getDialog()).getButton(Dialog.BUTTON_POSITIVE).performClick();
        // The dismissal and fragment removal that follow the positive click are posted to the main
        // looper; without idling, the fragment would still be found.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertNull(activity.getSupportFragmentManager().findFragmentByTag(DISCLAIMER));
        // Acceptance is stored as the count 1 under this key in the default shared preferences,
        // and the next start then skips the dialog.
        assertEquals(1, PreferenceManager.getDefaultSharedPreferences(activity).getInt("keyPreferenceRateModal", 0));
        assertNull(start().getSupportFragmentManager().findFragmentByTag(DISCLAIMER));
    }
}
