package com.zendeno.nfctasks.views;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.activity.OnBackPressedCallback;
import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.ViewModelProvider;

import com.zendeno.libs.core.AppCore;
import com.zendeno.nfctasks.R;

import app.dialog.ui.InputDialogFragment;
import app.event.ObserverFactory;
import app.settings2.AppSettings;
import app.task.PermissionsViewModel;
import app.util.ActivityTheme;
import app.util.DialogBuilder;
import app.util.DocumentFileUtils;
import app.util.NotificationUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Screen listing each permission group with an OK or fix label. Each fix button either asks for
 * the group's denied permissions, opens the matching system settings screen, or opens the storage
 * folder picker.
 */
public class RequestPermissionsActivity extends AppCompatActivity {
    // The viewModel
    private PermissionsViewModel viewModel;

    // Views
    private TextView calendarPermText;
    private TextView notificationPermText;
    private TextView cameraPermText;
    private TextView contactPermText;
    private TextView locationPermText;
    private TextView nearbyPermText;
    private TextView microphonePermText;
    private TextView phonePermText;
    private TextView storagePermText;
    private TextView rootPathPermText;
    private TextView writeSettingsPermText;
    private TextView usageStatsPermText;
    private TextView variousPermText;
    private TextView doNotDisturbPermText;

    // Requested permissions by user action
    private final ArrayList requestedPermissions = new ArrayList<>();


    // Dialog used to display the disclaimer
    private DialogBuilder disclaimerDialog;
    // Dialog used to tell user that a persisted URI permission for root path (Storage) will be requested
    private DialogBuilder rootPathDialog;

    // Implement launchers to handle intent for
    // several purposes like Settings activities, etc...
    private final ActivityResultLauncher writeSettingsLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), given ->
            onWriteSettingsResult((ActivityResult) given)
    );

    private final ActivityResultLauncher usageStatsLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), given ->
            onUsageStatsResult((ActivityResult) given)
    );

    private final ActivityResultLauncher doNotDisturbLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), given ->
            onDoNotDisturbResult((ActivityResult) given)
    );

    private final ActivityResultLauncher appSettingsLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), given ->
            onAppSettingsResult((ActivityResult) given)
    );

    private final ActivityResultLauncher documentTreeLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), given ->
            onDocumentTreeResult((ActivityResult) given)
    );

    private final ActivityResultLauncher permissionsLauncher = registerForActivityResult(new ActivityResultContracts.RequestMultiplePermissions(), given ->
            onPermissionsResult((Map) given)
    );

    /**
     * Enabled from creation, so back never bypasses cancelAndClose while this activity is shown.
     */
    private final OnBackPressedCallback backPressedCallback = new OnBackPressedCallback(true) {
        @Override
        public void handleOnBackPressed() {
            cancelAndClose();
        }
    };

    /**
     * Request code 2 identifies the write settings screen. A missing result Intent is replaced by
     * an empty one so handleActivityResult never receives null.
     */
    private void onWriteSettingsResult(ActivityResult result) {
        Intent intent = new Intent();
        if (result.getData() != null) {
            intent = result.getData();
        }
        handleActivityResult(2, result.getResultCode(), intent);
    }

    private void onUsageStatsResult(ActivityResult result) {
        Intent intent = new Intent();
        if (result.getData() != null) {
            intent = result.getData();
        }
        handleActivityResult(3, result.getResultCode(), intent);
    }

    private void onDoNotDisturbResult(ActivityResult result) {
        Intent intent = new Intent();
        if (result.getData() != null) {
            intent = result.getData();
        }
        handleActivityResult(4, result.getResultCode(), intent);
    }

    private void onAppSettingsResult(ActivityResult result) {
        Intent intent = new Intent();
        if (result.getData() != null) {
            intent = result.getData();
        }
        handleActivityResult(5, result.getResultCode(), intent);
    }

    private void onDocumentTreeResult(ActivityResult result) {
        Intent intent = new Intent();
        if (result.getData() != null) {
            intent = result.getData();
        }
        // 6661 is the only code handleActivityResult inspects. It must stay in step with the check
        // there, or a picked folder is never persisted.
        handleActivityResult(6661, result.getResultCode(), intent);
    }

    /**
     * Turns the name-to-granted map from RequestMultiplePermissions into parallel name and result
     * lists under request code 1. requestedPermissions is refilled from the same keys, so every
     * returned permission passes the contains() check downstream. An empty map leaves both lists
     * empty: nothing counts as refused and only the status refresh runs.
     */
    private void onPermissionsResult(Map map) {
        ArrayList permissions = new ArrayList<String>();
        ArrayList grantResults = new ArrayList<Integer>();

        // Results are transferred in the 'map'
        // reset requested permissions
        requestedPermissions.clear();

        for (Object o : map.entrySet()) {
            Map.Entry entry = (Map.Entry) o;
            requestedPermissions.add(entry.getKey());
            permissions.add(entry.getKey());
            // A granted entry becomes 0 and a refused one -1, matching
            // PackageManager.PERMISSION_GRANTED and PERMISSION_DENIED, so handlePermissionResults
            // can compare against the platform constant.
            grantResults.add((boolean) entry.getValue() ? 0 : -1);
        }

        // Transfer permissions requests to the function that handles them
        handlePermissionResults(1, permissions, grantResults);
    }

    private void onDisclaimerResult(Bundle bundle) {
        DialogBuilder.DialogEvent event = DialogBuilder.getEvent(bundle);
        if (event != null) {
            switch (event) {
                case ON_SELECT_YES:
                    // Disclaimer has been accepted
                    disclaimerDialog.dismissExisting();
                    // Set to 1 to see the disclaimer only once
                    AppSettings.getInstance().setRateModalCount(1);
                    break;
                // Refusing leaves the counter at 0, so the disclaimer comes back the next time the
                // activity is created.
                case ON_SELECT_NO:
                    // Disclaimer has not been accepted
                    disclaimerDialog.dismissExisting();
                    break;
            }
        }
    }

    private void onRootPathWarningResult(Bundle bundle) {
        DialogBuilder.DialogEvent event = DialogBuilder.getEvent(bundle);
        if (event != null) {
            switch (event) {
                case ON_SELECT_YES:
                    rootPathDialog.dismissExisting();
                    // Launching can throw if no app handles the intent. The error is only logged
                    // and the status stays as it was.
                    try {
                        // Create the intent 'openDocumentTree'
                        Intent intent = DocumentFileUtils.createOpenDocumentTreeIntent();
                        documentTreeLauncher.launch(intent);
                    } catch (Exception e) {
                        AppCore.printException(e);
                    }
                    break;
                case ON_SELECT_NO:
                    rootPathDialog.dismissExisting();
                    break;
            }
        }
    }

    /**
     * Actions come from the view model. CANCEL_AND_CLOSE reports RESULT_CANCELED to the caller,
     * and the transition override follows finish() so the close uses the right-slide animation.
     */
    private void handleAction(PermissionsViewModel.PermissionsAction action) {
        switch (action) {
            case CANCEL_AND_CLOSE:
                setResult(RESULT_CANCELED);
                finish();
                overridePendingTransition(R.anim.slide_right_in, R.anim.slide_right_out);
                break;
            case UPDATE_PERM_STATUS:
                updateButtonStates();
                break;
            case GO_TO_PERM_SETTINGS:
                try {
                    // The package Uri opens this app's own details page. Its result comes back as
                    // code 5 and only triggers a status refresh.
                    Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", getPackageName(), null));
                    appSettingsLauncher.launch(intent);
                } catch (Exception e) {
                    AppCore.printException(e);
                }
                break;
        }
    }

    /**
     * Only UNKNOWN shows a toast. Any other error value is ignored here.
     */
    private void handleError(PermissionsViewModel.PermissionsError messageId) {
        if (messageId == PermissionsViewModel.PermissionsError.UNKNOWN) {
            NotificationUtils.showToastInActivity(this, getString(R.string.error));
        }
    }

    /**
     * Group ids must match those passed to viewModel.getDeniedPermissions by the fix buttons: 1
     * calendar, 16 notification, 2 camera, 3 contact, 4 location, 15 nearby, 5 microphone, 6
     * phone, 10 write settings, 11 usage stats, 12 do not disturb, 9 storage, -1 various, 14 root
     * path. A group missing from the denied list is shown as OK.
     */
    private void updateButtonStates() {
        List<Integer> deniedGroups = viewModel.getDeniedGroups();

        int colorOk = ContextCompat.getColor(this, R.color.app_perm_ok_color);
        int colorNok = ContextCompat.getColor(this, R.color.app_perm_nok_color);

        if (deniedGroups.contains(1)) {
            calendarPermText.setText(R.string.perm_button_fix);
            calendarPermText.setTextColor(colorNok);
        } else {
            calendarPermText.setText(R.string.perm_button_ok);
            calendarPermText.setTextColor(colorOk);
        }

        if (deniedGroups.contains(16)) {
            notificationPermText.setText(R.string.perm_button_fix);
            notificationPermText.setTextColor(colorNok);
        } else {
            notificationPermText.setText(R.string.perm_button_ok);
            notificationPermText.setTextColor(colorOk);
        }

        if (deniedGroups.contains(2)) {
            cameraPermText.setText(R.string.perm_button_fix);
            cameraPermText.setTextColor(colorNok);
        } else {
            cameraPermText.setText(R.string.perm_button_ok);
            cameraPermText.setTextColor(colorOk);
        }

        if (deniedGroups.contains(3)) {
            contactPermText.setText(R.string.perm_button_fix);
            contactPermText.setTextColor(colorNok);
        } else {
            contactPermText.setText(R.string.perm_button_ok);
            contactPermText.setTextColor(colorOk);
        }

        if (deniedGroups.contains(4)) {
            locationPermText.setText(R.string.perm_button_fix);
            locationPermText.setTextColor(colorNok);
        } else {
            locationPermText.setText(R.string.perm_button_ok);
            locationPermText.setTextColor(colorOk);
        }

        if (deniedGroups.contains(15)) {
            nearbyPermText.setText(R.string.perm_button_fix);
            nearbyPermText.setTextColor(colorNok);
        } else {
            nearbyPermText.setText(R.string.perm_button_ok);
            nearbyPermText.setTextColor(colorOk);
        }

        if (deniedGroups.contains(5)) {
            microphonePermText.setText(R.string.perm_button_fix);
            microphonePermText.setTextColor(colorNok);
        } else {
            microphonePermText.setText(R.string.perm_button_ok);
            microphonePermText.setTextColor(colorOk);
        }

        if (deniedGroups.contains(6)) {
            phonePermText.setText(R.string.perm_button_fix);
            phonePermText.setTextColor(colorNok);
        } else {
            phonePermText.setText(R.string.perm_button_ok);
            phonePermText.setTextColor(colorOk);
        }

        if (deniedGroups.contains(10)) {
            writeSettingsPermText.setText(R.string.perm_button_fix);
            writeSettingsPermText.setTextColor(colorNok);
        } else {
            writeSettingsPermText.setText(R.string.perm_button_ok);
            writeSettingsPermText.setTextColor(colorOk);
        }

        if (deniedGroups.contains(11)) {
            usageStatsPermText.setText(R.string.perm_button_fix);
            usageStatsPermText.setTextColor(colorNok);
        } else {
            usageStatsPermText.setText(R.string.perm_button_ok);
            usageStatsPermText.setTextColor(colorOk);
        }

        if (deniedGroups.contains(12)) {
            doNotDisturbPermText.setText(R.string.perm_button_fix);
            doNotDisturbPermText.setTextColor(colorNok);
        } else {
            doNotDisturbPermText.setText(R.string.perm_button_ok);
            doNotDisturbPermText.setTextColor(colorOk);
        }

        if (deniedGroups.contains(9)) {
            storagePermText.setText(R.string.perm_button_fix);
            storagePermText.setTextColor(colorNok);
        } else {
            storagePermText.setText(R.string.perm_button_ok);
            storagePermText.setTextColor(colorOk);
        }

        if (deniedGroups.contains(-1)) {
            variousPermText.setText(R.string.perm_button_fix);
            variousPermText.setTextColor(colorNok);
        } else {
            variousPermText.setText(R.string.perm_button_ok);
            variousPermText.setTextColor(colorOk);
        }

        // For the root path only the colour changes. Its label text is never replaced here.
        if (deniedGroups.contains(14)) {
            rootPathPermText.setTextColor(colorNok);
        } else {
            rootPathPermText.setTextColor(colorOk);
        }
    }

    // Called on back press to cancel permission request
    // and close the activity
    public void cancelAndClose() {
        // Does not finish by itself. The view model is expected to emit CANCEL_AND_CLOSE, which
        // handleAction turns into the actual close.
        viewModel.cancel();
    }

    /*
     * Handle result of the launched settings activities
     */
    public void handleActivityResult(int requestCode, int action, Intent data) {
        // If user has granted root URI permission
        if (action == Activity.RESULT_OK && requestCode == 6661) {
            ContentResolver contentResolver = getContentResolver();
            Uri storageUri = data.getData();

            if (contentResolver != null && storageUri != null) {
                // Request a persistable permission for root directory access
                contentResolver.takePersistableUriPermission(
                        storageUri,
                        Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

                // Set new Uri into settings
                AppSettings.getInstance().setStorageUri(storageUri);
            }
        }

        // Runs on every result, including cancels, because the user may have changed access on the
        // system screen whatever result code comes back.
        viewModel.updatePermStatus();
    }

    /*
     * Handle result for request permission function
     */
    public void handlePermissionResults(int requestCode, ArrayList permissions, ArrayList grantResults) {
        // Check that is result for the permissions request
        if (requestCode == 1) {
            boolean isFixed = false;
            // If a cast or lookup throws partway through, the error is logged and isFixed keeps
            // the value reached so far. A denial found before the failure still sends the user to
            // settings.
            try {
                for (int i = 0; i < grantResults.size(); i++) {
                    // Ensure that permission has been requested
                    if (requestedPermissions.contains(permissions.get(i))) {
                        // One refused permission is enough to set isFixed. The loop does not stop
                        // there, but later entries cannot reset it.
                        if ((int) grantResults.get(i) != PackageManager.PERMISSION_GRANTED) isFixed = true;
                    }
                }
            } catch (Exception e) {
                AppCore.printException(e);
            }

            // If at least one requested permission is denied,
            // go to the permissions screen in system settings to let user
            // enable necessary permissions for using the app.
            if (isFixed) {
                viewModel.goToPermissionSettings();
            }
        }

        // At end of treatment, clear requested permissions ArrayList
        // to not interfere with future app requests
        requestedPermissions.clear();

        viewModel.updatePermStatus();
    }

    /**
     * A null array means nothing in the group can be asked for through the permission dialog, so
     * the app details screen is opened instead. The other fix buttons below follow the same
     * pattern with their own group id.
     */
    public void onButtonClickFixCalendar(View v) {
        // Get the permissions of the group that can be requested
        String[] permsToRequest = viewModel.getDeniedPermissions(1);
        if (permsToRequest != null) {
            // Request necessary permissions
            permissionsLauncher.launch(permsToRequest);
        } else {
            // Otherwise, redirect the user to settings to manually fix permission
            viewModel.goToPermissionSettings();
        }
    }

    public void onButtonClickFixCamera(View v) {
        // Get the permissions of the group that can be requested
        String[] permsToRequest = viewModel.getDeniedPermissions(2);
        if (permsToRequest != null) {
            // Request necessary permissions
            permissionsLauncher.launch(permsToRequest);
        } else {
            // Otherwise, redirect the user to settings to manually fix permission
            viewModel.goToPermissionSettings();
        }
    }

    public void onButtonClickFixContact(View v) {
        // Get the permissions of the group that can be requested
        String[] permsToRequest = viewModel.getDeniedPermissions(3);
        if (permsToRequest != null) {
            // Request necessary permissions
            permissionsLauncher.launch(permsToRequest);
        } else {
            // Otherwise, redirect the user to settings to manually fix permission
            viewModel.goToPermissionSettings();
        }
    }

    public void onButtonClickFixDoNotDisturb(View v) {
        // Open the "Do Not Disturb" access settings
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            try {
                Intent settingsPermissionIntent = new Intent(Settings.ACTION_NOTIFICATION_POLICY_ACCESS_SETTINGS);
                doNotDisturbLauncher.launch(settingsPermissionIntent);
            } catch (Exception e) {
                AppCore.printException(e);
                NotificationUtils.showToastInActivity(this, getString(R.string.perm_do_not_disturb_error_request));
            }
        } else {
            // Your current Android Version is not compatible with this function (Android version below Android 6)
            NotificationUtils.showToastInActivity(this, getString(R.string.err_not_compatible_with_your_android_version));
        }
    }

    public void onButtonClickFixLocation(View v) {
        // Get the permissions of the group that can be requested
        String[] permsToRequest = viewModel.getDeniedPermissions(4);
        if (permsToRequest != null) {
            // Request necessary permissions
            permissionsLauncher.launch(permsToRequest);
        } else {
            // Otherwise, redirect the user to settings to manually fix permission
            viewModel.goToPermissionSettings();
        }
    }

    public void onButtonClickFixMicrophone(View v) {
        // Get the permissions of the group that can be requested
        String[] permsToRequest = viewModel.getDeniedPermissions(5);
        if (permsToRequest != null) {
            // Request necessary permissions
            permissionsLauncher.launch(permsToRequest);
        } else {
            // Otherwise, redirect the user to settings to manually fix permission
            viewModel.goToPermissionSettings();
        }
    }

    public void onButtonClickFixNearby(View v) {
        // Get the permissions of the group that can be requested
        String[] permsToRequest = viewModel.getDeniedPermissions(15);
        if (permsToRequest != null) {
            // Request necessary permissions
            permissionsLauncher.launch(permsToRequest);
        } else {
            // Otherwise, redirect the user to settings to manually fix permission
            viewModel.goToPermissionSettings();
        }
    }

    public void onButtonClickFixNotification(View v) {
        // Get the permissions of the group that can be requested
        String[] permsToRequest = viewModel.getDeniedPermissions(16);
        if (permsToRequest != null) {
            // Request necessary permissions
            permissionsLauncher.launch(permsToRequest);
        } else {
            // Otherwise, redirect the user to settings to manually fix permission
            viewModel.goToPermissionSettings();
        }
    }

    public void onButtonClickFixPhone(View v) {
        // Get the permissions of the group that can be requested
        String[] permsToRequest = viewModel.getDeniedPermissions(6);
        if (permsToRequest != null) {
            // Request necessary permissions
            permissionsLauncher.launch(permsToRequest);
        } else {
            // Otherwise, redirect the user to settings to manually fix permission
            viewModel.goToPermissionSettings();
        }
    }

    /**
     * If storage is already writable, the user is warned before the picker opens again. The
     * dialog's Yes branch launches the same document tree intent as the else branch.
     */
    public void onButtonClickFixRootPath(View v) {
        // Check if storage can already be written
        if (AppSettings.getInstance().canWriteStorage()) {
            // Alert user that a new request of a persisted permission will be asked to access the root path directory of Android file system
            rootPathDialog.addArguments(
                    InputDialogFragment.createBundleFromResourcesWithIcon(
                            R.string.perm_root_path_warning_dialog_title,
                            R.string.perm_root_path_warning_dialog_message,
                            R.string.perm_root_path_warning_dialog_ok,
                            R.string.perm_root_path_warning_dialog_cancel,
                            R.drawable.police_icon
                    )
            );
            rootPathDialog.show();
        } else {
            try {
                // Request a persistable permission for root directory access with intent 'openDocumentTree'
                Intent intent = DocumentFileUtils.createOpenDocumentTreeIntent();
                documentTreeLauncher.launch(intent);
            } catch (Exception e) {
                AppCore.printException(e);
            }
        }
    }

    public void onButtonClickFixStorage(View v) {
        // Get the permissions of the group that can be requested
        String[] permsToRequest = viewModel.getDeniedPermissions(9);
        if (permsToRequest != null) {
            // Request necessary permissions
            permissionsLauncher.launch(permsToRequest);
        } else {
            // Otherwise, redirect the user to settings to manually fix permission
            viewModel.goToPermissionSettings();
        }
    }

    /**
     * No version gate here. A failed launch is reported by toast and no status refresh follows.
     */
    public void onButtonClickFixUsageStats(View v) {
        // Open the "Usage Statistics" access settings
        try {
            Intent settingsPermissionIntent = new Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS);
            usageStatsLauncher.launch(settingsPermissionIntent);

        } catch (Exception e) {
            AppCore.printException(e);
            NotificationUtils.showToastInActivity(this, getString(R.string.perm_usage_stats_error_request));
        }
    }

    public void onButtonClickFixVarious(View v) {
        // Get the permissions of the group that can be requested
        String[] permsToRequest = viewModel.getDeniedPermissions(-1);
        if (permsToRequest != null) {
            // Request necessary permissions
            permissionsLauncher.launch(permsToRequest);
        } else {
            // Otherwise, redirect the user to settings to manually fix permission
            viewModel.goToPermissionSettings();
        }
    }

    /**
     * Same API 23 gate as do not disturb. The package Uri points the screen at this app.
     */
    public void onButtonClickFixWriteSettings(View v) {
        // Open the "Modify system settings" screen for this app
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            try {
                Intent myIntent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS, Uri.parse("package:" + getPackageName()));
                writeSettingsLauncher.launch(myIntent);

            } catch (Exception e) {
                AppCore.printException(e);
                NotificationUtils.showToastInActivity(this, getString(R.string.perm_write_settings_error_request));
            }
        } else {
            // Your current Android Version is not compatible with this function (Android version below Android 6)
            NotificationUtils.showToastInActivity(this, getString(R.string.err_not_compatible_with_your_android_version));
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.request_permissions_activity);

        // Add callbacks for back pressed
        getOnBackPressedDispatcher().addCallback(this, backPressedCallback);

        // CUSTOM TOOLBAR + Material Back button
        Toolbar mToolbar = findViewById(R.id.my_awesome_toolbar);
        mToolbar.setNavigationIcon(R.drawable.arrow_back_white);
        setSupportActionBar(mToolbar);

        ActivityTheme.apply(this);

        calendarPermText = findViewById(R.id.textview_calendar_perm);
        notificationPermText = findViewById(R.id.textview_notification_perm);
        cameraPermText = findViewById(R.id.textview_camera_perm);
        contactPermText = findViewById(R.id.textview_contact_perm);
        locationPermText = findViewById(R.id.textview_location_perm);
        nearbyPermText = findViewById(R.id.textview_nearby_perm);
        microphonePermText = findViewById(R.id.textview_microphone_perm);
        phonePermText = findViewById(R.id.textview_phone_perm);
        storagePermText = findViewById(R.id.textview_storage_perm);
        rootPathPermText = findViewById(R.id.textview_root_path_perm);
        writeSettingsPermText = findViewById(R.id.textview_write_settings_perm);
        usageStatsPermText = findViewById(R.id.textview_usage_stats_perm);
        variousPermText = findViewById(R.id.textview_various_perm);
        doNotDisturbPermText = findViewById(R.id.textview_do_not_disturb_perm);

        // Links to perm buttons
        LinearLayout calendarButton = findViewById(R.id.layout_fix_calendar);
        LinearLayout notificationButton = findViewById(R.id.layout_fix_notification);
        LinearLayout cameraButton = findViewById(R.id.layout_fix_camera);
        LinearLayout contactButton = findViewById(R.id.layout_fix_contact);
        LinearLayout locationButton = findViewById(R.id.layout_fix_location);
        LinearLayout nearbyButton = findViewById(R.id.layout_fix_nearby);
        LinearLayout microphoneButton = findViewById(R.id.layout_fix_microphone);
        LinearLayout phoneButton = findViewById(R.id.layout_fix_phone);
        LinearLayout storageButton = findViewById(R.id.layout_fix_storage);
        LinearLayout rootPathButton = findViewById(R.id.layout_fix_root_path);
        LinearLayout writeSettingsButton = findViewById(R.id.layout_fix_write_settings);
        LinearLayout usageStatsButton = findViewById(R.id.layout_fix_usage_stats);
        LinearLayout doNotDisturbButton = findViewById(R.id.layout_fix_do_not_disturb);
        LinearLayout variousButton = findViewById(R.id.layout_fix_various);

        // Listeners to perm buttons
        calendarButton.setOnClickListener(this::onButtonClickFixCalendar);
        notificationButton.setOnClickListener(this::onButtonClickFixNotification);
        cameraButton.setOnClickListener(this::onButtonClickFixCamera);
        contactButton.setOnClickListener(this::onButtonClickFixContact);
        locationButton.setOnClickListener(this::onButtonClickFixLocation);
        nearbyButton.setOnClickListener(this::onButtonClickFixNearby);
        microphoneButton.setOnClickListener(this::onButtonClickFixMicrophone);
        phoneButton.setOnClickListener(this::onButtonClickFixPhone);
        storageButton.setOnClickListener(this::onButtonClickFixStorage);
        rootPathButton.setOnClickListener(this::onButtonClickFixRootPath);
        writeSettingsButton.setOnClickListener(this::onButtonClickFixWriteSettings);
        usageStatsButton.setOnClickListener(this::onButtonClickFixUsageStats);
        doNotDisturbButton.setOnClickListener(this::onButtonClickFixDoNotDisturb);
        variousButton.setOnClickListener(this::onButtonClickFixVarious);

        // Set up view model
        viewModel = new ViewModelProvider(this, new PermissionsViewModel.PermissionsViewModelFactory()).get(PermissionsViewModel.class);

        // Set up the dialog used to display the disclaimer
        disclaimerDialog = new DialogBuilder(this, InputDialogFragment.class, "RequestPermissionsActivity.DialogAlertFragment.dialogOpenDisclaimer");
        // Set up the dialog used to tell user that a persisted URI permission for root path (Storage) will be requested
        rootPathDialog = new DialogBuilder(this, InputDialogFragment.class, "RequestPermissionsActivity.DialogAlertFragment.dialogRootPathWarning");

        // Disclaimer dialog result listener
        disclaimerDialog.setResultListener(bundle -> onDisclaimerResult(bundle));

        // Root "Warning" dialog result listener
        rootPathDialog.setResultListener(bundle -> onRootPathWarningResult(bundle));

        // Observers are attached before refresh(), so the actions and messages it produces reach
        // handleAction and handleError.
        viewModel.getActions().observe(this, ObserverFactory.create(action -> handleAction((PermissionsViewModel.PermissionsAction) action)));
        viewModel.getMessages().observe(this, ObserverFactory.create(message -> handleError((PermissionsViewModel.PermissionsError) message)));

        // Refresh the state (updating UI with correct texts for example)
        viewModel.refresh();

        // Display disclaimer while it has not been accepted
        if (AppSettings.getInstance().getRateModalCount() == 0) {
            disclaimerDialog.addArguments(
                    InputDialogFragment.createNotCancelableBundle(
                            R.string.disclaimer_information_title,
                            R.string.disclaimer_information_content,
                            R.string.disclaimer_information_ok,
                            R.drawable.ic_launcher
                    )
            );
            disclaimerDialog.show();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Null checks cover an activity destroyed before onCreate assigned the dialogs.
        // clearResult stops stale results from being delivered to a later instance.
        if (disclaimerDialog != null) {
            disclaimerDialog.clearResult();
        }
        if (rootPathDialog != null) {
            rootPathDialog.clearResult();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // Respond to the action bar's Up/Home button
            case android.R.id.home:
                // The toolbar Up button takes the same cancel path as back.
                viewModel.cancel();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
