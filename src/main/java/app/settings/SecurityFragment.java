/*
 * Builds the security settings screen and turns its white list entry into a button that opens
 * WhiteListActivity.
 */
package app.settings;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;

import com.zendeno.nfctasks.R;
import com.zendeno.nfctasks.views.WhiteListActivity;

/**
 * Fragment for security-related preferences, giving access to the white list.
 */
public class SecurityFragment extends PreferenceFragmentCompat {
    private boolean onWhiteListClick(Preference preference) {
        // getActivity is null once the fragment is detached. The click then opens nothing but is
        // still reported as handled.
        Context context = getActivity();
        if (context != null) {
            Intent whiteListIntent = new Intent(context, WhiteListActivity.class);
            context.startActivity(whiteListIntent);
        }

        return true;
    }

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        setPreferencesFromResource(R.xml.prefs_security, rootKey);

        // If the key is missing from the resource, no listener is attached.
        Preference whiteListButton = findPreference("white_list_button");
        if (whiteListButton != null) {
            whiteListButton.setOnPreferenceClickListener(this::onWhiteListClick);
        }
    }
}
