/*
 * Shows usage statistics kept in the default shared preferences: the number of executed tasks and
 * the text of the last execution, both as summaries. refreshStats reads the two values and writes
 * them into the summaries. It runs when the screen is built and again after the reset button sets
 * the counter to 0 and the text back to its placeholder string.
 */
package app.settings;

import android.content.SharedPreferences;
import android.os.Bundle;

import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.PreferenceManager;

import com.zendeno.libs.core.AppCore;
import com.zendeno.nfctasks.R;

import app.util.NotificationUtils;

/**
 * Fragment displaying application usage statistics
 * (number of executed tasks, last execution date).
 */
public class StatsFragment extends PreferenceFragmentCompat {
    private Preference counterViewPref;
    private Preference lastExecutionPref;
    private SharedPreferences prefs;

    private boolean onResetCounterClick(Preference preference) {
        // Each of the two editors applies on its own. apply updates the in-memory values right
        // away, so refreshStats just below already reads the reset values.
        prefs.edit().putInt("tasks_counter_view", 0).apply();
        prefs.edit().putString("tasks_last_execution", getString(R.string.tasks_last_execution_summary)).apply();
        refreshStats();
        NotificationUtils.showToast(getString(R.string.reset_tasks_counter_done));
        return true;
    }

    /**
     * Uses prefs and both summary fields without null checks. It relies on onCreatePreferences
     * having assigned prefs and on both keys being present in the resource.
     */
    private void refreshStats() {
        int tasksCounterView = prefs.getInt("tasks_counter_view", 0);
        String lastExecution = prefs.getString("tasks_last_execution",
                getString(R.string.tasks_last_execution_summary));

        // The counter is shown as its plain decimal value, for example 12 becomes "12".
        counterViewPref.setSummary(String.valueOf(tasksCounterView));
        lastExecutionPref.setSummary(lastExecution);
    }

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        setPreferencesFromResource(R.xml.prefs_stats, rootKey);

        // Uses the application context, so the same default preferences file is read whichever
        // activity hosts the fragment.
        prefs = PreferenceManager.getDefaultSharedPreferences(AppCore.getInstance().getApplicationContext());

        Preference resetCounterButton = findPreference("tasks_counter_reset");
        counterViewPref = findPreference("tasks_counter_view");
        lastExecutionPref = findPreference("tasks_last_execution");

        if (resetCounterButton != null) {
            resetCounterButton.setOnPreferenceClickListener(this::onResetCounterClick);
        }

        refreshStats();
    }
}
