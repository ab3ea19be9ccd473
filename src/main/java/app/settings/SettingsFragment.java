/*
 * Acts as the entry screen of the settings. Each category click leads either to a sub-fragment
 * shown in place or to a separate activity. onCreatePreferences registers the fragment itself as
 * the click listener for eight keyed entries, and onPreferenceClick switches on the key. Display,
 * security, stats, miscellaneous and about go through openSubScreen, which replaces the fragment,
 * records a back-stack entry and sets the activity title. User variables, execution history and
 * permissions start activities with a slide transition, and any failure is logged.
 */
package app.settings;

import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;
import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;

import com.zendeno.libs.core.AppCore;
import com.zendeno.nfctasks.R;
import com.zendeno.nfctasks.views.RequestPermissionsActivity;
import com.zendeno.nfctasks.views.ScanHistoryActivity;

/**
 * Root settings fragment. Displays the main list of settings categories and
 * navigates to specialized sub-fragments (display, security, miscellaneous,
 * stats, about, etc.) with slide animations.
 */
public class SettingsFragment extends PreferenceFragmentCompat implements Preference.OnPreferenceClickListener {

    /**
     * Does nothing while the fragment is detached. Otherwise it swaps the given fragment into the
     * container with the preferences id.
     */
    private void openSubScreen(PreferenceFragmentCompat fragment, int titleResId) {
        FragmentActivity activity = getActivity();
        if (activity == null) {
            return;
        }

        FragmentTransaction ft = activity.getSupportFragmentManager().beginTransaction();
        // The four animations are, in order, enter, exit, pop-enter and pop-exit. Going forward
        // slides left, and going back plays the right-slide pair.
        ft.setCustomAnimations(
                R.anim.slide_left_in,
                R.anim.slide_left_out,
                R.anim.slide_right_in,
                R.anim.slide_right_out);
        ft.replace(R.id.preferences, fragment);
        // The back-stack entry lets Back pop the transaction and bring this list back, instead of
        // leaving it.
        ft.addToBackStack(null);
        ft.commit();
        // The title is set here at navigation time. AboutFragment also sets the same title again
        // when it is created.
        activity.setTitle(titleResId);
    }

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        setPreferencesFromResource(R.xml.prefs_main, rootKey);

        Preference prefDisplay = findPreference("preference_display");
        Preference prefSecurity = findPreference("preference_security");
        Preference prefMisc = findPreference("preference_miscellaneous");
        Preference prefUserVariables = findPreference("preference_user_variables");
        Preference prefExecHistory = findPreference("preference_exec_history");
        Preference prefStats = findPreference("preference_stats");
        Preference prefExecPermissions = findPreference("preference_exec_permissions");
        Preference prefAbout = findPreference("preference_about");

        // Entries whose keys are absent from the resource are left without a listener.
        if (prefDisplay != null) {
            prefDisplay.setOnPreferenceClickListener(this);
        }

        if (prefSecurity != null) {
            prefSecurity.setOnPreferenceClickListener(this);
        }

        if (prefMisc != null) {
            prefMisc.setOnPreferenceClickListener(this);
        }

        if (prefUserVariables != null) {
            prefUserVariables.setOnPreferenceClickListener(this);
        }

        if (prefExecHistory != null) {
            prefExecHistory.setOnPreferenceClickListener(this);
        }

        if (prefStats != null) {
            prefStats.setOnPreferenceClickListener(this);
        }

        if (prefExecPermissions != null) {
            prefExecPermissions.setOnPreferenceClickListener(this);
        }

        if (prefAbout != null) {
            prefAbout.setOnPreferenceClickListener(this);
        }
    }

    @Override
    public boolean onPreferenceClick(@NonNull Preference preference) {
        // Keys with no case fall through and are still reported as handled by the final return.
        switch (preference.getKey()) {
            case "preference_display":
                openSubScreen(new DisplayFragment(), R.string.display_configuration);
                break;

            case "preference_security":
                openSubScreen(new SecurityFragment(), R.string.security_configuration);
                break;

            case "preference_stats":
                openSubScreen(new StatsFragment(), R.string.stats_configuration);
                break;

            case "preference_miscellaneous":
                openSubScreen(new MiscellaneousFragment(), R.string.miscellaneous);
                break;

            case "preference_about":
                openSubScreen(new AboutFragment(), R.string.about);
                break;

            case "preference_user_variables":
                try {
                    FragmentActivity activity = getActivity();
                    if (activity != null) {
                        // This intent targets an action string and is limited to this app's
                        // package. If no matching component exists, startActivity throws
                        // ActivityNotFoundException, which the catch logs.
                        Intent intentUserVariables = new Intent("com.zendeno.nfctasks.SELECT_USER_VARIABLE");
                        intentUserVariables.setPackage(AppCore.getInstance().getPackageName());
                        activity.startActivity(intentUserVariables);
                        // overridePendingTransition is called right after startActivity so that
                        // the slide applies to this transition.
                        activity.overridePendingTransition(R.anim.slide_left_in, R.anim.slide_left_out);
                    }
                } catch (Exception e) {
                    AppCore.printException(e);
                }
                break;

            case "preference_exec_history":
                try {
                    FragmentActivity activity = getActivity();
                    if (activity != null) {
                        activity.startActivity(new Intent(activity, ScanHistoryActivity.class));
                        activity.overridePendingTransition(R.anim.slide_left_in, R.anim.slide_left_out);
                    }
                } catch (Exception e) {
                    AppCore.printException(e);
                }
                break;

            case "preference_exec_permissions":
                try {
                    FragmentActivity activity = getActivity();
                    if (activity != null) {
                        activity.startActivity(new Intent(activity, RequestPermissionsActivity.class));
                        activity.overridePendingTransition(R.anim.slide_left_in, R.anim.slide_left_out);
                    }
                } catch (Exception e) {
                    AppCore.printException(e);
                }
                break;
        }

        // Returning true marks the click as consumed for every key.
        return true;
    }
}
