package com.zendeno.nfctasks.prefs;

import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.app.c_2;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.b0_2;
import androidx.fragment.app.m_2;
import androidx.preference.Preference;
import androidx.preference.h_2;

import com.zendeno.libs.core.AppCore;
import com.zendeno.nfctasks.R;

import java.util.Objects;

import app.settings2.AppSettings;
import app.dialog.ui.InputDialogFragment;
import app.settings.SettingsFragment;
import app.util.ActivityTheme;
import app.util.DialogBuilder;

public class PreferencesActivity extends c_2 implements h_2.d_2 {

    private DialogBuilder disclaimerDialog;

    private void resetTitle() {
        if (e0().q0() == 0) {
            setTitle(R.string.settings_title);
        }
    }

    /**
     * Builds the fragment from the preference and swaps it into the preferences container. Any
     * failure is printed only when debugging is enabled, and the method returns true either way.
     */
    @Override
    public boolean k(h_2 caller, Preference pref) {
        try {
            m_2 fragmentManager = e0().u0();
            ClassLoader cl = getClassLoader();
            // A preference without this value throws here, and the catch below absorbs it.
            Fragment fragment = fragmentManager.a(cl, Objects.requireNonNull(pref.l()));
            fragment.E1(pref.j());
            fragment.K1(caller, 0);
            b0_2 transaction = e0().p();
            transaction.n(R.id.preferences, fragment);
            transaction.f(null);
            transaction.g();
        } catch (Exception e) {
            AppCore.printException(e);
        }
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_prefs);
        Toolbar toolbar = findViewById(R.id.my_awesome_toolbar);
        toolbar.setNavigationIcon(R.drawable.arrow_back_white);
        u0(toolbar);

        ActivityTheme.apply(this);

        final PreferencesActivity activity = this;

        disclaimerDialog = new DialogBuilder(this, InputDialogFragment.class, "PreferencesActivity.DialogAlertFragment.dialogOpenDisclaimer");
        disclaimerDialog.setResultListener(this::handleDialogResult);

        // SettingsFragment is added only on first creation so recreation does not add a second
        // copy. After recreation, the title comes from the key saved in onSaveInstanceState.
        if (savedInstanceState == null) {
            b0_2 transaction = e0().p();
            transaction.n(R.id.preferences, new SettingsFragment());
            transaction.g();
            setTitle(R.string.settings_title);
        } else {
            setTitle(savedInstanceState.getCharSequence("kActivityTitle"));
        }

        // resetTitle puts back the settings title whenever e0().q0() returns 0.
        e0().l(activity::resetTitle);

        // The disclaimer shows while the count is 0. Confirming sets the count to 1, so it is not
        // shown again. Declining leaves it at 0, so it shows on the next open.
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
            b().k();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean s0() {
        if (e0().X0()) {
            return true;
        }
        return super.s0();
    }

    @Override
    protected void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
        // The key must match the one read in onCreate.
        savedInstanceState.putCharSequence("kActivityTitle", getTitle());
    }


    private void handleDialogResult(Bundle result) {

        DialogBuilder.DialogEvent event = DialogBuilder.getEvent(result);
        // Results that carry no event are ignored.
        if (event == null) {
            return;
        }

        switch (event) {
            case ON_SELECT_YES:
                disclaimerDialog.dismissExisting();
                AppSettings.getInstance().setRateModalCount(1);
                break;
            case ON_SELECT_NO:
                disclaimerDialog.dismissExisting();
                break;
        }
    }
}
