/*
 * Builds the miscellaneous settings screen and keeps its delay slider's title in step with the
 * chosen value. The stored value is written into the title when the screen is created, and each
 * later change rewrites the title before the new value is saved.
 */
package app.settings;

import android.os.Bundle;

import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.SeekBarPreference;

import com.zendeno.nfctasks.R;

/**
 * Fragment for miscellaneous settings such as the delay time.
 */
public class MiscellaneousFragment extends PreferenceFragmentCompat {
    /**
     * Example: a value of "10" gives the delay label, then " : 10 ", then the unit text.
     */
    private String formatDelayTime(String value) {
        return getString(R.string.delay_time) + " : "
                + value + " "
                + getString(R.string.delay_time_dialog);
    }

    private boolean onDelayTimeChanged(Preference preference, Object value) {
        preference.setTitle(formatDelayTime(value.toString()));
        return true;
    }

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        setPreferencesFromResource(R.xml.prefs_miscellaneous, rootKey);

        SeekBarPreference prefDelay = findPreference("key_delay_time");
        if (prefDelay != null) {
            // The range is 1 to 60. The increment of 5 is the step for each arrow-key press.
            prefDelay.setMin(1);
            prefDelay.setMax(60);
            prefDelay.setSeekBarIncrement(5);
            prefDelay.setShowSeekBarValue(true);
            // Sets the title from the saved value so it is correct before any change.
            prefDelay.setTitle(formatDelayTime(String.valueOf(prefDelay.getValue())));
            prefDelay.setOnPreferenceChangeListener(this::onDelayTimeChanged);
        }
    }
}
