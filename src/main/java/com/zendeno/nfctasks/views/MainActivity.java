/*
 * Shows the launcher screen: it sets up the layout, toolbar, theme, custom font, version text and
 * the buttons that open a companion NFC app, its store page or the preferences. The labels, icons
 * and options menu change depending on which companion packages are installed. On first start, and
 * on demand from the menu, it shows a disclaimer dialog. AppSettings holds the counter that
 * decides whether that dialog opens on startup. It also marks the settings as configured and asks
 * for the NFC permission on API 23 and above.
 */
package com.zendeno.nfctasks.views;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.zendeno.libs.core.AppCore;
import com.zendeno.nfctasks.R;
import com.zendeno.nfctasks.prefs.PreferencesActivity;

import app.dialog.ui.InputDialogFragment;
import app.settings2.AppSettings;
import app.util.ActivityTheme;
import app.util.AppInstallUtils;
import com.zendeno.libs.commons.AppLauncher;
import app.util.DialogBuilder;

public class MainActivity extends AppCompatActivity  {

    private DialogBuilder disclaimerDialog;

    /**
     * Ignores bundles without a dialog event; other events than yes and no are not handled.
     */
    private void handleDisclaimerResult(Bundle bundle) {
        DialogBuilder.DialogEvent event = DialogBuilder.getEvent(bundle);
        if (event == null) return;

        switch (event) {
            case ON_SELECT_YES:
                disclaimerDialog.dismissExisting();
                // Accepting sets the counter to 1, so onCreate stops showing the disclaimer;
                // declining leaves it at 0 and it shows again on the next start.
                AppSettings.getInstance().setRateModalCount(1);
                break;
            case ON_SELECT_NO:
                disclaimerDialog.dismissExisting();
                break;
        }
    }

    public void clickNFCToolsPro(View view)
    {
        AppLauncher.openStorePage("com.zendeno.nfctools.pro", 1);
    }

    public void clickPreferences(View view)
    {
        startActivity(new Intent(this, PreferencesActivity.class));
    }

    public void downloadNFCTools(View view)
    {
        // The pro package is preferred when both are installed; if neither is installed, the store
        // page of the free one opens.
        if (AppInstallUtils.isAppInstalled("com.zendeno.nfctools.pro")) {
            AppLauncher.openNfcTools();
        } else if (AppInstallUtils.isAppInstalled("com.zendeno.wdnfc")) {
            AppLauncher.openWdNfc();
        } else {
            // Open Store Page to download NFC Tools
            AppLauncher.openStorePage("com.zendeno.wdnfc", 1);
        }
    }

    @Override
    protected void onCreate( Bundle savedInstanceState ) {
        super.onCreate(savedInstanceState);

        // Safe view
        try {
            // If inflating the main layout throws, the simpler safe-mode layout is used.
            setContentView(R.layout.activity_main);

        } catch (Exception e) {
            setContentView(R.layout.activity_main_safe_mode);
        }

        // Setup toolbar
        try {
            Toolbar myToolbar = findViewById(R.id.my_awesome_toolbar);
            setSupportActionBar(myToolbar);
        } catch (Exception e) {
            AppCore.printException(e);
        }


        // Set application theme
        ActivityTheme.apply(this);

        // The tag identifies this activity's disclaimer fragment, and the listener is set right
        // away so a recreated dialog still reports to this instance.
        disclaimerDialog = new DialogBuilder(this, InputDialogFragment.class, "MainActivity.DialogAlertFragment.dialogOpenDisclaimer");
        disclaimerDialog.setResultListener(this::handleDisclaimerResult);

        // Create view layout
        final ImageView imgView = findViewById(R.id.my_image_view);
        final TextView textViewVersion = findViewById(R.id.textview_version);

        final Button buttonNFCTools = findViewById(R.id.nfctools_button);
        final Button buttonNFCToolsPro = findViewById(R.id.nfctoolspro_button);
        final Button buttonPrefs = findViewById(R.id.settings_button);

        // Add click event for button
        buttonNFCTools.setOnClickListener(this::downloadNFCTools);
        buttonNFCToolsPro.setOnClickListener(this::clickNFCToolsPro);
        buttonPrefs.setOnClickListener(this::clickPreferences);

        // Set font (java)
        Typeface myFont = Typeface.createFromAsset(getAssets(), "mfont.otf");

        // Apply fonts
        buttonNFCTools.setTypeface(myFont);
        buttonNFCToolsPro.setTypeface(myFont);
        buttonPrefs.setTypeface(myFont);
        textViewVersion.setTypeface(myFont);

        // Show the installed version, as the manifest's versionName gives it
        try {
            // The version comes from the package info, so it always matches the installed build; a
            // lookup failure only leaves the text unset.
            textViewVersion.setText(getString(R.string.app_version, getPackageManager().getPackageInfo(getPackageName(), 0).versionName));
        } catch (PackageManager.NameNotFoundException e) {
            AppCore.printException(e);
        }

        // With either companion app installed, the button opens it instead of offering a download.
        if (AppInstallUtils.isAppInstalled("com.zendeno.wdnfc") || AppInstallUtils.isAppInstalled("com.zendeno.nfctools.pro")) {
            buttonNFCTools.setText(R.string.nfctools_open_description);
        }

        // With the pro app installed its separate button is hidden and its icon moves to the main
        // button.
        if (AppInstallUtils.isAppInstalled("com.zendeno.nfctools.pro")) {
            buttonNFCTools.setCompoundDrawablesWithIntrinsicBounds(R.drawable.nfc_tools_pro, 0, 0, 0);
            buttonNFCToolsPro.setVisibility(View.GONE);
        } else {
            buttonNFCToolsPro.setCompoundDrawablesWithIntrinsicBounds(R.drawable.nfc_tools_pro, 0, 0, 0);
            buttonNFCToolsPro.setText(R.string.nfctoolspro_button);
        }

        // Set Settings mark
        AppSettings.getInstance().markConfigured();

        // Verification of NFC permission if SDK >= 23
        try{
            // Runtime permission checks only exist from API 23; on older versions the manifest
            // permission is enough.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (checkSelfPermission(Manifest.permission.NFC) != PackageManager.PERMISSION_GRANTED) {
                    requestPermissions(new String[]{Manifest.permission.NFC}, 0);
                }
            }
        } catch (Exception e) {
            AppCore.printException(e);
        }

        // Disclaimer dialog at first start
        if (AppSettings.getInstance().getRateModalCount() == 0) {
            // Modal Disclaimer
            disclaimerDialog.addArguments(
                    InputDialogFragment.createNotCancelableBundle(R.string.disclaimer_information_title,
                            R.string.disclaimer_information_content,
                            R.string.disclaimer_information_ok, R.drawable.ic_launcher)
            );
            // Only shown while the counter is 0, and the bundle makes the dialog not cancelable,
            // so the user has to choose.
            disclaimerDialog.show();
        }
    }

    @Override
    public boolean onCreateOptionsMenu( Menu menu )
    {
        try {
            // Inflate the menu; this adds items to the action bar if it is present.
            MenuInflater inflater = getMenuInflater();

            // The menu resource follows the same installed-app check as the buttons.
            if (AppInstallUtils.isAppInstalled("com.zendeno.nfctools.pro")) {
                inflater.inflate(R.menu.mainpro, menu);
            } else {
                inflater.inflate(R.menu.main, menu);
            }
        } catch (Exception e) {
            AppCore.printException(e);
        }

        // Returns true even if inflation failed, so the action bar menu is still requested.
        return true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (disclaimerDialog != null) {
            disclaimerDialog.clearResult();
        }
    }

    @Override
    public boolean onOptionsItemSelected( MenuItem item )
    {
        // Handle action bar item clicks here.
        int id = item.getItemId();

        if (id == R.id.menu_settings) {
            // A null view is passed because clickPreferences does not use it.
            clickPreferences(null);
            return true;

        } else if (id == R.id.menu_exit) {
            finish();
            return true;

        } else if (id == R.id.menu_disclaimer) {

            disclaimerDialog.addArguments(
                    InputDialogFragment.createNotCancelableBundle(R.string.disclaimer_information_title,
                            R.string.disclaimer_information_content,
                            R.string.disclaimer_information_ok, R.drawable.ic_launcher)
            );
            disclaimerDialog.show();

            return true;
        } else if (id == R.id.menu_chip) {

            // The help page is opened in French for a French locale and in English for every other
            // language.
            if (getResources().getConfiguration().locale.getLanguage().equals("fr")) {
                AppLauncher.openUrl("https://www.vendor.example/fr/more/wiki/apps/puces-nfc-pour-nfc-tools.html" );
            } else {
                AppLauncher.openUrl("https://www.vendor.example/en/more/wiki/apps/nfc-chips-for-nfc-tools.html" );
            }

            return true;
        }

        // Unhandled items fall through to the default handling.
        return super.onOptionsItemSelected(item);
    }

}
