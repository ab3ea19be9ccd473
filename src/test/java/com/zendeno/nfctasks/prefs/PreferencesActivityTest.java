/*
 * Walks PreferencesActivity page by page. Clicking a root entry replaces the fragment in
 * R.id.preferences with a PreferenceFragmentCompat for that page. The test changes values there,
 * checks them in the default SharedPreferences, then navigates up. Every lookup idles the main
 * looper first so pending fragment transactions are committed. Started activities are read back
 * one at a time from Robolectric's record. The second test only clicks root entries that open
 * other screens.
 */
package com.zendeno.nfctasks.prefs;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;

import androidx.fragment.app.Fragment;
import androidx.preference.ListPreference;
import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.PreferenceManager;

import com.zendeno.nfctasks.R;
import com.zendeno.nfctasks.views.RequestPermissionsActivity;
import com.zendeno.nfctasks.views.ScanHistoryActivity;
import com.zendeno.nfctasks.views.WhiteListActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import app.settings.AboutFragment;
import app.settings.DisplayFragment;
import app.settings.MiscellaneousFragment;
import app.settings.SecurityFragment;
import app.settings.StatsFragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PreferencesActivityTest {

    /**
     * The same default store the pages write to. Robolectric gives each test a fresh application,
     * so values put here before the activity is built are the ones it reads.
     */
    private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());

    /**
     * Must be built before page() or click() is used; the first test rebuilds it near its end.
     */
    private PreferencesActivity activity;

    private PreferenceFragmentCompat page() {
        // Commits pending fragment transactions, so the fragment found is the one left by the
        // latest click or navigate-up.
        shadowOf(Looper.getMainLooper()).idle();
        Fragment fragment = activity.getSupportFragmentManager().findFragmentById(R.id.preferences);
        // Throws ClassCastException if the container holds anything but a preference page.
        return (PreferenceFragmentCompat) fragment;
    }

    /** Clicks an entry of the page shown and returns the page shown then. */
    private PreferenceFragmentCompat click(String key) {
        Preference preference = page().findPreference(key);
        // An unknown key makes findPreference return null, so this line throws
        // NullPointerException.
        preference.performClick();
        return page();
    }

    private Intent started() {
        // Takes one recorded activity start and removes it, returning null when none is left.
        // Calls must therefore match the clicks that started activities.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @Test
    public void eachPageOpensAndStoresWhatIsChanged() {
        // Seeded before the activity is built, so the statistics page later shows 7 as the
        // summary.
        prefs.edit().putInt("tasks_counter_view", 7).apply();
        activity = Robolectric.buildActivity(PreferencesActivity.class).setup().get();

        PreferenceFragmentCompat display = click("preference_display");
        assertTrue(display instanceof DisplayFragment);
        assertEquals("Display", activity.getTitle().toString());
        ListPreference theme = display.findPreference("toast_theme_config");
        // setValue stores the value at once. The rebuilt activity at the end reads this "3" back
        // and shows the summary Red.
        theme.setValue("3");
        assertEquals("3", prefs.getString("toast_theme_config", "0"));
        ListPreference mode = display.findPreference("notifications_config");
        // callChangeListener only asks the page's listener whether "2" is accepted and does not
        // store it. The next assertion expects that answer to hide the popup category.
        assertTrue(mode.callChangeListener("2"));
        assertTrue(!display.findPreference("preference_category_popup").isVisible());
        // Navigating up pops back to the root page, whose title is Settings.
        activity.onSupportNavigateUp();
        assertEquals("Settings", activity.getTitle().toString());

        PreferenceFragmentCompat security = click("preference_security");
        assertTrue(security instanceof SecurityFragment);
        // A click toggles the switch and stores the new value, false to true.
        security.findPreference("white_list_enabled").performClick();
        assertTrue(prefs.getBoolean("white_list_enabled", false));
        security.findPreference("white_list_button").performClick();
        assertEquals(WhiteListActivity.class.getName(), started().getComponent().getClassName());
        activity.onSupportNavigateUp();

        PreferenceFragmentCompat misc = click("preference_miscellaneous");
        assertTrue(misc instanceof MiscellaneousFragment);
        misc.findPreference("key_prevent_repetition").performClick();
        assertTrue(prefs.getBoolean("key_prevent_repetition", false));
        // After the toggle, the delay is expected to be stored as 10, although this test never
        // wrote it.
        assertEquals(10, prefs.getInt("key_delay_time", -1));
        activity.onSupportNavigateUp();

        PreferenceFragmentCompat stats = click("preference_stats");
        assertTrue(stats instanceof StatsFragment);
        assertEquals("7", stats.findPreference("tasks_counter_view").getSummary().toString());
        stats.findPreference("tasks_counter_reset").performClick();
        assertEquals(0, prefs.getInt("tasks_counter_view", -1));
        // Idled so anything the reset posted, such as the toast, runs before the toast text is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Statistics reset", ShadowToast.getTextOfLatestToast());
        activity.onSupportNavigateUp();

        PreferenceFragmentCompat about = click("preference_about");
        assertTrue(about instanceof AboutFragment);
        about.findPreference("preference_rate").performClick();
        assertEquals("market://details?id=com.zendeno.nfctasks", started().getDataString());
        about.findPreference("preference_share").performClick();
        assertEquals(Intent.ACTION_CHOOSER, started().getAction());

        // Back on the page, the changed values are still there.
        activity = Robolectric.buildActivity(PreferencesActivity.class).setup().get();
        assertEquals("Red", click("preference_display").findPreference("toast_theme_config").getSummary().toString());
    }

    @Test
    public void rootOpensTheOtherScreens() {
        activity = Robolectric.buildActivity(PreferencesActivity.class).setup().get();
        page().findPreference("preference_exec_history").performClick();
        assertEquals(ScanHistoryActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        page().findPreference("preference_exec_permissions").performClick();
        assertEquals(RequestPermissionsActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        page().findPreference("preference_user_variables").performClick();
        Intent variables = shadowOf(activity).getNextStartedActivity();
        // The variables screen is opened by action, limited to this app by setPackage.
        assertEquals("com.zendeno.nfctasks.SELECT_USER_VARIABLE", variables.getAction());
        assertEquals(activity.getPackageName(), variables.getPackage());
    }
}
