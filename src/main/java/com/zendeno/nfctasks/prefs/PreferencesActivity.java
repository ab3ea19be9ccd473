/*
 * Activity that hosts the settings screens in the R.id.preferences container under a toolbar. On
 * first creation it places SettingsFragment there; after recreation it restores the saved title
 * and lets the fragment manager rebuild the screens. A preference that names a fragment opens that
 * fragment in the same container and pushes it on the back stack. A back stack listener puts back
 * the settings title whenever the stack empties. A non-cancelable disclaimer dialog appears while
 * AppSettings' rate modal count is 0, and confirming it sets the count to 1.
 */
package com.zendeno.nfctasks.prefs;

import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.fragment.app.FragmentFactory;
import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;

import com.zendeno.libs.core.AppCore;
import com.zendeno.nfctasks.R;

import java.util.Objects;

import app.settings2.AppSettings;
import app.dialog.ui.InputDialogFragment;
import app.settings.SettingsFragment;
import app.util.ActivityTheme;
import app.util.DialogBuilder;

public class PreferencesActivity extends AppCompatActivity implements PreferenceFragmentCompat.OnPreferenceStartFragmentCallback {

    /**
     * Created in onCreate with its result listener and cleared in onDestroy.
     */
    private DialogBuilder disclaimerDialog;

    private void resetTitle() {
        // Zero entries means the root settings screen is showing; nested screens keep whatever
        // title they set.
        if (getSupportFragmentManager().getBackStackEntryCount() == 0) {
            setTitle(R.string.settings_title);
        }
    }

    @Override
    public boolean onPreferenceStartFragment(PreferenceFragmentCompat caller, Preference pref) {
        try {
            FragmentFactory fragmentManager = getSupportFragmentManager().getFragmentFactory();
            ClassLoader cl = getClassLoader();
            // requireNonNull throws when the preference names no fragment class; the catch below
            // logs it and nothing opens.
            Fragment fragment = fragmentManager.instantiate(cl, Objects.requireNonNull(pref.getFragment()));
            fragment.setArguments(pref.getExtras());
            // Links the new screen to the preference screen that opened it.
            fragment.setTargetFragment(caller, 0);
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.replace(R.id.preferences, fragment);
            // Lets back return to the calling screen; each pop also fires resetTitle.
            transaction.addToBackStack(null);
            transaction.commit();
        } catch (Exception e) {
            AppCore.printException(e);
        }
        // Returns true even when opening failed, so the preference library does not try its own
        // navigation.
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_prefs);
        Toolbar toolbar = findViewById(R.id.my_awesome_toolbar);
        toolbar.setNavigationIcon(R.drawable.arrow_back_white);
        setSupportActionBar(toolbar);

        ActivityTheme.apply(this);

        final PreferencesActivity activity = this;

        disclaimerDialog = new DialogBuilder(this, InputDialogFragment.class, "PreferencesActivity.DialogAlertFragment.dialogOpenDisclaimer");
        // The result listener is set before any show call, so the disclaimer's answer reaches
        // handleDialogResult.
        disclaimerDialog.setResultListener(this::handleDialogResult);

        // Only on first creation. After recreation the fragment manager restores the fragments and
        // back stack itself, and a replace here would discard them.
        if (savedInstanceState == null) {
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.replace(R.id.preferences, new SettingsFragment());
            transaction.commit();
            setTitle(R.string.settings_title);
        } else {
            // Reads the title stored under the same key in onSaveInstanceState.
            setTitle(savedInstanceState.getCharSequence("kActivityTitle"));
        }

        // resetTitle puts back the settings title whenever the back stack is empty.
        getSupportFragmentManager().addOnBackStackChangedListener(activity::resetTitle);

        // The rate modal count is used as the record that the disclaimer was confirmed. It is 0
        // until ON_SELECT_YES sets it to 1.
        if (AppSettings.getInstance().getRateModalCount() == 0) {
            disclaimerDialog.addArguments(InputDialogFragment.createNotCancelableBundle(
                    R.string.disclaimer_information_title,
                    R.string.disclaimer_information_content,
                    R.string.disclaimer_information_ok,
                    R.drawable.ic_launcher
            ));
            disclaimerDialog.show();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (disclaimerDialog != null) {
            disclaimerDialog.clearResult();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // The toolbar's home arrow behaves like the back button, popping one nested screen or
            // leaving the activity.
            getOnBackPressedDispatcher().onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onSupportNavigateUp() {
        // popBackStackImmediate returns false when there is nothing to pop, and then the default
        // up handling runs.
        if (getSupportFragmentManager().popBackStackImmediate()) {
            return true;
        }
        return super.onSupportNavigateUp();
    }

    @Override
    protected void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
        savedInstanceState.putCharSequence("kActivityTitle", getTitle());
    }


    private void handleDialogResult(Bundle result) {

        DialogBuilder.DialogEvent event = DialogBuilder.getEvent(result);
        // Results without a recognized event are ignored.
        if (event == null) {
            return;
        }

        switch (event) {
            case ON_SELECT_YES:
                disclaimerDialog.dismissExisting();
                // Only confirmation is recorded. ON_SELECT_NO just dismisses, so the disclaimer
                // comes back on the next onCreate while the count is 0.
                AppSettings.getInstance().setRateModalCount(1);
                break;
            case ON_SELECT_NO:
                disclaimerDialog.dismissExisting();
                break;
        }
    }
}
