/*
 * Drives the display settings screen: the notification mode, the popup theme and position lists,
 * and a display-time slider. onCreatePreferences inflates the resource and stores the lists and
 * the popup category in fields. It then attaches change listeners and applies each stored value at
 * once, so summaries and visibility match the saved state as the screen opens. Each change
 * listener passes the new value as text to the same apply method used at startup, then returns
 * true so the value is stored. The apply methods turn a numeric string into an index into a
 * string-array resource and use that entry as the summary.
 */
package app.settings;

import android.os.Bundle;

import androidx.preference.ListPreference;
import androidx.preference.Preference;
import androidx.preference.PreferenceCategory;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.SeekBarPreference;

import com.zendeno.libs.core.AppCore;
import com.zendeno.nfctasks.R;

import app.util.NotificationUtils;

/**
 * Fragment for display-related preferences (toasts, popups, notifications).
 */
public class DisplayFragment extends PreferenceFragmentCompat {
    private ListPreference toastThemePref;
    private ListPreference toastPositionPref;
    private ListPreference notificationsPref;
    private PreferenceCategory categoryPopup;

    /**
     * Needs both the category and the list. If either one is missing from the resource, the whole
     * method does nothing, including the visibility change and the permission warning.
     */
    private void applyNotificationsValue(String value) {
        if (categoryPopup == null || notificationsPref == null) {
            return;
        }

        // A non-numeric value throws NumberFormatException, and an index past the array throws
        // ArrayIndexOutOfBoundsException. Both are only logged, and the summary keeps its old
        // text. The visibility logic below still runs.
        try {
            String[] names = getResources().getStringArray(R.array.listNotificationsNames);
            int index = Integer.parseInt(value);
            notificationsPref.setSummary(names[index]);
        } catch (Exception e) {
            AppCore.printException(e);
        }

        // Example: "0" or "2" hides the popup category, while "1" or any other string, such as
        // "5", shows it.
        switch (value) {
            case "0":
            case "2":
                categoryPopup.setVisible(false);
                break;
            case "1":
            default:
                categoryPopup.setVisible(true);
                break;
        }

        // Mode "2" is still accepted when system notifications are off. The user only gets a toast
        // telling them the permission is required.
        if (value.equals("2") && !NotificationUtils.isNotificationsEnabled()) {
            NotificationUtils.showToast(requireContext().getString(R.string.perm_required_notification));
        }
    }

    private void applyToastPositionValue(String value) {
        if (toastPositionPref == null) {
            return;
        }

        // This follows the same pattern as the notification summary. For example, "1" shows the
        // second entry of the position names, and a bad value is only logged.
        try {
            String[] names = getResources().getStringArray(R.array.listNotificationsPositionNames);
            int index = Integer.parseInt(value);
            toastPositionPref.setSummary(names[index]);
        } catch (Exception e) {
            AppCore.printException(e);
        }
    }

    private void applyToastThemeValue(String value) {
        if (toastThemePref == null) {
            return;
        }

        try {
            String[] names = getResources().getStringArray(R.array.listPopupsThemeNames);
            int index = Integer.parseInt(value);
            toastThemePref.setSummary(names[index]);
        } catch (Exception e) {
            AppCore.printException(e);
        }
    }

    /**
     * Example: a value of "5" gives the display-time label, then " : 5 ", then the unit text.
     */
    private String formatDisplayTime(String value) {
        return getString(R.string.notifications_display_time) + " : "
                + value + " "
                + getString(R.string.notifications_display_time_seek);
    }

    /**
     * The listener runs before the new value is saved. Returning true lets the save go ahead after
     * the summary and visibility are updated.
     */
    private boolean onNotificationsChanged(Preference preference, Object value) {
        applyNotificationsValue(value.toString());
        return true;
    }

    private boolean onToastThemeChanged(Preference preference, Object value) {
        applyToastThemeValue(value.toString());
        return true;
    }

    private boolean onToastPositionChanged(Preference preference, Object value) {
        applyToastPositionValue(value.toString());
        return true;
    }

    private boolean onDisplayTimeChanged(Preference preference, Object value) {
        // The slider's new integer arrives boxed, and only the title is rebuilt from it.
        preference.setTitle(formatDisplayTime(value.toString()));
        return true;
    }

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        setPreferencesFromResource(R.xml.prefs_display, rootKey);

        categoryPopup = findPreference("preference_category_popup");
        SeekBarPreference prefTimeDisplay = findPreference("notifications_display_time");
        toastThemePref = findPreference("toast_theme_config");
        toastPositionPref = findPreference("toast_position_config");
        notificationsPref = findPreference("notifications_config");

        if (notificationsPref != null) {
            notificationsPref.setOnPreferenceChangeListener(this::onNotificationsChanged);
            // The stored value is applied here because the listener only fires on later changes.
            // Without this, the summary would be blank until the first change.
            applyNotificationsValue(notificationsPref.getValue());
        }

        if (toastThemePref != null) {
            toastThemePref.setOnPreferenceChangeListener(this::onToastThemeChanged);
            applyToastThemeValue(toastThemePref.getValue());
        }

        if (toastPositionPref != null) {
            toastPositionPref.setOnPreferenceChangeListener(this::onToastPositionChanged);
            applyToastPositionValue(toastPositionPref.getValue());
        }

        if (prefTimeDisplay != null) {
            // The range is 1 to 30. The increment of 2 is the step for each arrow-key press on the
            // slider.
            prefTimeDisplay.setMin(1);
            prefTimeDisplay.setMax(30);
            prefTimeDisplay.setSeekBarIncrement(2);
            prefTimeDisplay.setShowSeekBarValue(true);
            // Seeds the title from the saved value, because onDisplayTimeChanged only covers later
            // changes.
            prefTimeDisplay.setTitle(formatDisplayTime(String.valueOf(prefTimeDisplay.getValue())));
            prefTimeDisplay.setOnPreferenceChangeListener(this::onDisplayTimeChanged);
        }
    }
}
