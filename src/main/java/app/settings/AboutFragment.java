/*
 * Builds the About screen from a preference resource and sends each click on its entries to an
 * outside destination. onCreatePreferences inflates the hierarchy, looks up ten entries by key and
 * registers the fragment itself as their shared click listener. It skips any key the resource
 * lacks. onPreferenceClick then switches on the clicked key. Most entries open a web page through
 * AppLauncher, picking a French or an English page from the current locale's language. The version
 * and rate entries open the store page, and the share entry starts sharing. The keys used in both
 * methods must match each other and the XML resource.
 */
package app.settings;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;

import com.zendeno.nfctasks.R;
import com.zendeno.nfctasks.prefs.PreferencesActivity;

import com.zendeno.libs.commons.AppLauncher;

/**
 * Fragment displaying application information: version, developer links,
 * release notes, NFC chips wiki and other informational pages.
 */
public class AboutFragment extends PreferenceFragmentCompat implements Preference.OnPreferenceClickListener {

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        // Inflation has to run before the findPreference calls below, because each lookup only
        // searches the hierarchy loaded here.
        setPreferencesFromResource(R.xml.prefs_about, rootKey);

        Preference prefVersion = findPreference("preference_version");
        Preference prefDevelopper = findPreference("preference_dev");
        Preference prefFaq = findPreference("preference_faq");
        Preference prefRate = findPreference("preference_rate");
        Preference prefShare = findPreference("preference_share");
        Preference prefContact = findPreference("preference_contact");
        Preference prefTerms = findPreference("preference_terms");
        Preference prefReleaseNotes = findPreference("preference_release_notes");
        Preference prefNfcChipsWiki = findPreference("preference_nfc_chips");
        Preference prefPrivacyPolicy = findPreference("preference_privacy_policy");

        // Each registration is guarded because findPreference returns null for a key that is
        // absent from the resource. Such an entry is then simply never wired up.
        if (prefVersion != null) {
            prefVersion.setOnPreferenceClickListener(this);
        }

        if (prefDevelopper != null) {
            prefDevelopper.setOnPreferenceClickListener(this);
        }

        if (prefFaq != null) {
            prefFaq.setOnPreferenceClickListener(this);
        }

        if (prefRate != null) {
            prefRate.setOnPreferenceClickListener(this);
        }

        if (prefShare != null) {
            prefShare.setOnPreferenceClickListener(this);
        }

        if (prefContact != null) {
            prefContact.setOnPreferenceClickListener(this);
        }

        if (prefTerms != null) {
            prefTerms.setOnPreferenceClickListener(this);
        }

        if (prefReleaseNotes != null) {
            prefReleaseNotes.setOnPreferenceClickListener(this);
        }

        if (prefNfcChipsWiki != null) {
            prefNfcChipsWiki.setOnPreferenceClickListener(this);
        }

        if (prefPrivacyPolicy != null) {
            prefPrivacyPolicy.setOnPreferenceClickListener(this);
        }

        // The cast requires the host to be a PreferencesActivity and throws ClassCastException for
        // any other host. getActivity is null while the fragment is detached, and the title is
        // then left as it was.
        PreferencesActivity activity = (PreferencesActivity) getActivity();
        if (activity != null) {
            activity.setTitle(getString(R.string.about));
        }
    }


    @Override
    public boolean onPreferenceClick(@NonNull Preference preference) {
        // A string switch matches keys exactly with equals. A key without a case falls through to
        // the final return and does nothing. Only the entries registered above reach this
        // listener.
        switch (preference.getKey()) {
            case "preference_contact":
                // Only the language part of the locale is compared, so every French region, for
                // example fr_CA, gets the French page and every other language gets the English
                // page.
                if (getResources().getConfiguration().locale.getLanguage().equals("fr")) {
                    AppLauncher.openUrl("https://www.appvendor.example/fr/contact.html");
                } else {
                    AppLauncher.openUrl("https://www.appvendor.example/en/contact.html");
                }
                break;

            case "preference_version":
                // The version entry and the rate entry lead to the same store page with the same
                // second argument.
                AppLauncher.openStorePage("com.zendeno.nfctasks", 1);
                break;

            case "preference_dev":
                if (getResources().getConfiguration().locale.getLanguage().equals("fr")) {
                    AppLauncher.openUrl("https://www.appvendor.example/fr/");
                } else {
                    AppLauncher.openUrl("https://www.appvendor.example/en/");
                }
                break;

            case "preference_faq":
                if (getResources().getConfiguration().locale.getLanguage().equals("fr")) {
                    AppLauncher.openUrl("https://www.appvendor.example/fr/apps/nfc-tools-android/faq.html");
                } else {
                    AppLauncher.openUrl("https://www.appvendor.example/en/apps/nfc-tools-android/faq.html");
                }
                break;

            case "preference_rate":
                AppLauncher.openStorePage("com.zendeno.nfctasks", 1);
                break;

            case "preference_share":
                // Sharing goes through AppLauncher with the same package name and argument used
                // for the store page.
                AppLauncher.shareApp("com.zendeno.nfctasks", 1);
                break;

            case "preference_terms":
                if (getResources().getConfiguration().locale.getLanguage().equals("fr")) {
                    AppLauncher.openUrl("https://www.appvendor.example/fr/apps/terms.html");
                } else {
                    AppLauncher.openUrl("https://www.appvendor.example/en/apps/terms.html");
                }
                break;

            case "preference_release_notes":
                // This is the only web entry without a language branch, so the same page opens for
                // every locale.
                AppLauncher.openUrl("https://www.appvendor.example/en/apps/other-apps/nfc-tasks/release-notes.html");
                break;

            case "preference_nfc_chips":
                if (getResources().getConfiguration().locale.getLanguage().equals("fr")) {
                    AppLauncher.openUrl("https://www.appvendor.example/fr/more/wiki/apps/puces-nfc-pour-nfc-tools.html");
                } else {
                    AppLauncher.openUrl("https://www.appvendor.example/en/more/wiki/apps/nfc-chips-for-nfc-tools.html");
                }
                break;

            case "preference_privacy_policy":
                if (getResources().getConfiguration().locale.getLanguage().equals("fr")) {
                    AppLauncher.openUrl("https://www.appvendor.example/fr/apps/terms.html#privacy-policy");
                } else {
                    AppLauncher.openUrl("https://www.appvendor.example/en/apps/terms.html#privacy-policy");
                }
                break;
        }

        // Returning true reports every click as handled, including keys that matched no case.
        return true;
    }
}
