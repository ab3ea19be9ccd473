/*
 * A miscellaneous settings page: it loads its preference screen from XML, keeps the default shared
 * preferences from the application context, sets the host's page title and looks up the repetition
 * and delay preferences by key.
 */
package com.zendeno.nfctasks;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.preference.PreferenceManager;

import com.zendeno.libs.core.WDCore;

public class PreferencesFragmentMiscellaneous extends PreferenceFragment {
    private Preference preventRepetitionPref;

    private Preference delayTimePref;

    private SharedPreferences sharedPreferences;

    /**
     * The host must be a PreferencesActivity, because the activity is cast to that type to set the
     * page title.
     */
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.prefs_miscellaneous);
        this.sharedPreferences = PreferenceManager.getDefaultSharedPreferences(WDCore.getInstance().getApplicationContext());
        ((PreferencesActivity) getActivity()).setPageTitle(getString(R.string.miscellaneous));
        this.preventRepetitionPref = findPreference("key_prevent_repetition");
        this.delayTimePref = findPreference("key_delay_time");
    }
}
