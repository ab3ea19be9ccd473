/*
 * Lets the user pick a Wi-Fi network from a scan and returns its SSID and security value to the
 * calling activity. onCreate wires up a WifiViewModel whose LiveData streams drive the screen: the
 * network list fills the RecyclerView adapter, actions show or hide the progress dialog or close
 * the screen, and errors open one of the DialogBuilder dialogs. Each dialog's result listener
 * either cancels through the view model, retries the scan, requests permissions or opens a system
 * settings screen. Coming back from settings or getting a permission grant starts a new scan. A
 * broadcast receiver asks the view model to read scan results whenever the system reports them,
 * and onDestroy unregisters it and clears the dialog results.
 */
package com.zendeno.nfctasks.views;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import androidx.activity.OnBackPressedCallback;
import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.dialog.ui.InputDialogFragment;
import app.itemlist.ItemAdapter;
import app.itemlist.ItemClickListener;
import app.itemlist.ListItem;
import app.event.ObserverFactory;
import app.task.WifiViewModel;
import app.util.ActivityTheme;
import app.util.CryptoUtils;
import app.util.DialogBuilder;
import app.util.NotificationUtils;
import app.util.PermissionHelper;
import app.util.ProgressDialog;

import com.zendeno.libs.core.AppCore;
import com.zendeno.nfctasks.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Implements ItemClickListener so the adapter reports taps on network rows back to this activity.
 */
public class SelectWiFiNetworkActivity extends AppCompatActivity implements ItemClickListener {

    /**
     * These codes are compared only inside this class, to route results into
     * handlePermissionResult and handleActivityResult. The launchers themselves do not use them.
     */
    private static final int MY_PERMISSIONS_REQUEST_CODE = 43;
    private static final int MY_SETTINGS_WIFI_CODE = 142;
    private static final int MY_SETTINGS_LOCATION_CODE = 143;

    private WifiViewModel viewModel;
    private ItemAdapter adapter;

    private ProgressDialog progressDialog;
    private DialogBuilder permissionDialog;
    private DialogBuilder wifiSettingsDialog;
    private DialogBuilder locationDialog;
    private DialogBuilder noApDialog;
    private DialogBuilder unknownErrorDialog;
    private DialogBuilder requestErrorDialog;

    /**
     * The launchers are registered in field initializers so that registration happens before the
     * activity reaches STARTED, as the Activity Result API requires.
     */
    private final ActivityResultLauncher<Intent> wifiSettingsLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), this::onWifiSettingsResult);
    private final ActivityResultLauncher<Intent> locationSettingsLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), this::onLocationSettingsResult);
    private final ActivityResultLauncher<String[]> permissionLauncher = registerForActivityResult(new ActivityResultContracts.RequestMultiplePermissions(), this::onPermissionsResult);

    /**
     * Back is consumed here and goBack only calls viewModel.cancel. Within this class, the
     * activity finishes only through handleWifiAction's CANCEL_AND_CLOSE case or a valid row tap
     * in onItemClick.
     */
    private final OnBackPressedCallback backCallback = new OnBackPressedCallback(true) {
        @Override
        public void handleOnBackPressed() {
            goBack();
        }
    };

    private final BroadcastReceiver scanReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();
            // Other actions are ignored, and the null check keeps a broadcast from reaching a view
            // model that is not set yet.
            if (WifiManager.SCAN_RESULTS_AVAILABLE_ACTION.equals(action) && viewModel != null) {
                viewModel.readScanResults();
            }
        }
    };

    private void onWifiSettingsResult(ActivityResult result) {
        // A null data Intent is replaced by an empty one, so handleActivityResult never receives
        // null. handleActivityResult then looks only at the request code.
        handleActivityResult(MY_SETTINGS_WIFI_CODE, result.getResultCode(), result.getData() != null ? result.getData() : new Intent());
    }

    private void onLocationSettingsResult(ActivityResult result) {
        handleActivityResult(MY_SETTINGS_LOCATION_CODE, result.getResultCode(), result.getData() != null ? result.getData() : new Intent());
    }

    /**
     * Turns the permission-to-granted map from RequestMultiplePermissions into two parallel lists
     * built in the same loop, so their positions stay aligned. For example, {A=true, B=false}
     * becomes [A, B] and [GRANTED, DENIED].
     */
    private void onPermissionsResult(Map result) {
        ArrayList<String> permissions = new ArrayList<>();
        ArrayList<Integer> grantResults = new ArrayList<>();

        for (Object entryObj : result.entrySet()) {
            Map.Entry<String, Boolean> entry = (Map.Entry<String, Boolean>) entryObj;
            permissions.add(entry.getKey());
            grantResults.add(entry.getValue() ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED);
        }

        handlePermissionResult(MY_PERMISSIONS_REQUEST_CODE, permissions, grantResults);
    }

    /**
     * CANCEL_AND_CLOSE finishes with RESULT_CANCELED and the slide-right animation. The two
     * progress cases show or dismiss the scan progress dialog.
     */
    private void handleWifiAction(WifiViewModel.WifiAction action) {
        switch (action) {
            case CANCEL_AND_CLOSE:
                setResult(RESULT_CANCELED);
                finish();
                overridePendingTransition(R.anim.slide_right_in, R.anim.slide_right_out);
                break;
            case SHOW_PROGRESS_DIALOG:
                showProgress();
                break;
            case HIDE_PROGRESS_DIALOG:
                hideProgress();
                break;
        }
    }

    /**
     * Cancel, finish and NO all count as declining: the dialog is dismissed and the view model
     * cancels. YES retries the scan with startScan(true). A bundle whose event is null is ignored.
     */
    private void onNoApDialogResult(Bundle result) {
        DialogBuilder.DialogEvent event = DialogBuilder.getEvent(result);
        if (event != null) {
            switch (event) {
                case ON_CANCEL:
                case ON_FINISHED:
                case ON_SELECT_NO:
                    noApDialog.dismissExisting();
                    viewModel.cancel();
                    break;
                case ON_SELECT_YES:
                    noApDialog.dismissExisting();
                    viewModel.startScan(true);
                    break;
            }
        }
    }

    /**
     * YES opens the system location settings. The scan resumes from onLocationSettingsResult when
     * the user returns, whatever result code comes back.
     */
    private void onLocationDialogResult(Bundle result) {
        DialogBuilder.DialogEvent event = DialogBuilder.getEvent(result);
        if (event != null) {
            switch (event) {
                case ON_CANCEL:
                case ON_FINISHED:
                case ON_SELECT_NO:
                    locationDialog.dismissExisting();
                    viewModel.cancel();
                    break;
                case ON_SELECT_YES:
                    locationDialog.dismissExisting();
                    locationSettingsLauncher.launch(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
                    break;
            }
        }
    }

    private void onWifiDialogResult(Bundle result) {
        DialogBuilder.DialogEvent event = DialogBuilder.getEvent(result);
        if (event != null) {
            switch (event) {
                case ON_CANCEL:
                case ON_FINISHED:
                case ON_SELECT_NO:
                    wifiSettingsDialog.dismissExisting();
                    viewModel.cancel();
                    break;
                case ON_SELECT_YES:
                    wifiSettingsDialog.dismissExisting();
                    // From Android 10 (API 29, Q) the Wi-Fi settings panel is shown; older
                    // releases open the full Wi-Fi settings screen. Both return through
                    // wifiSettingsLauncher and onWifiSettingsResult.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                        wifiSettingsLauncher.launch(new Intent(Settings.Panel.ACTION_WIFI));
                    } else {
                        wifiSettingsLauncher.launch(new Intent(Settings.ACTION_WIFI_SETTINGS));
                    }
                    break;
            }
        }
    }

    /**
     * Declining here only dismisses the dialog and does not call viewModel.cancel, so the activity
     * stays open.
     */
    private void onPermissionDialogResult(Bundle result) {
        DialogBuilder.DialogEvent event = DialogBuilder.getEvent(result);
        if (event != null) {
            switch (event) {
                case ON_CANCEL:
                case ON_FINISHED:
                case ON_SELECT_NO:
                    permissionDialog.dismissExisting();
                    break;
                case ON_SELECT_YES:
                    permissionDialog.dismissExisting();
                    // YES launches the runtime permission request for the list that WifiViewModel
                    // supplies, and the answer arrives in onPermissionsResult.
                    permissionLauncher.launch(WifiViewModel.getRequiredPermissions());
                    break;
            }
        }
    }

    /**
     * Shown after a permission request is refused. YES calls PermissionHelper.openAppSettings with
     * this app's package name.
     */
    private void onRequestErrorDialogResult(Bundle result) {
        DialogBuilder.DialogEvent event = DialogBuilder.getEvent(result);
        if (event != null) {
            switch (event) {
                case ON_CANCEL:
                case ON_FINISHED:
                case ON_SELECT_NO:
                    requestErrorDialog.dismissExisting();
                    break;
                case ON_SELECT_YES:
                    requestErrorDialog.dismissExisting();
                    PermissionHelper.openAppSettings("com.zendeno.nfctasks");
                    break;
            }
        }
    }

    /**
     * Offers the same choices as the no-access-point dialog: declining cancels and YES retries
     * with startScan(true).
     */
    private void onUnknownErrorDialogResult(Bundle result) {
        DialogBuilder.DialogEvent event = DialogBuilder.getEvent(result);
        if (event != null) {
            switch (event) {
                case ON_CANCEL:
                case ON_FINISHED:
                case ON_SELECT_NO:
                    unknownErrorDialog.dismissExisting();
                    viewModel.cancel();
                    break;
                case ON_SELECT_YES:
                    unknownErrorDialog.dismissExisting();
                    viewModel.startScan(true);
                    break;
            }
        }
    }

    /**
     * Maps each scan error to its dialog. The permission dialog's bundle is built inline rather
     * than in a show helper, and it uses createBundleWithoutInput with a single OK button, which
     * leads to onPermissionDialogResult.
     */
    private void handleWifiError(WifiViewModel.WifiError error) {
        switch (error) {
            case PERMISSIONS_NOT_GRANTED:
                int messageId = R.string.perm_scan_wifi_message;
                // Android 13 (API 33, TIRAMISU) and later get a different permission message text.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    messageId = R.string.perm_scan_wifi_message_sdk33;
                }
                permissionDialog.addArguments(InputDialogFragment.createBundleWithoutInput(
                        R.string.perm_default_title,
                        messageId,
                        R.string.ok_button,
                        R.drawable.police_icon
                ));
                permissionDialog.show();
                break;
            case WIFI_IS_DISABLED:
                showWifiDisabledDialog();
                break;
            case LOCATION_IS_DISABLED:
                showLocationDisabledDialog();
                break;
            case NO_AP_FOUND:
                showNoApDialog();
                break;
            case UNKNOWN:
                showUnknownErrorDialog();
                break;
        }
    }

    /**
     * Routes the dialog's button to progressDialog.cancel. showProgress registers
     * onProgressDismiss as the cancel listener, and that listener cancels the view model.
     */
    private void onProgressCancelClick(View v) {
        progressDialog.cancel();
    }

    private void onProgressDismiss(DialogInterface dialog) {
        viewModel.cancel();
    }

    /**
     * Actions and errors pass through ObserverFactory.create, while the network list is observed
     * directly in onCreate.
     */
    private void observeViewActions() {
        viewModel.getActions().observe(this, ObserverFactory.create(result -> {
            handleWifiAction((WifiViewModel.WifiAction) result);
        }));
    }

    private void observeNoApDialog() {
        noApDialog.setResultListener((result) -> {
            onNoApDialogResult(result);
        });
    }

    private void observeLocationDialog() {
        locationDialog.setResultListener((result) -> {
            onLocationDialogResult(result);
        });
    }

    private void observeWifiDialog() {
        wifiSettingsDialog.setResultListener(this::onWifiDialogResult);
    }

    private void observePermissionDialog() {
        permissionDialog.setResultListener(this::onPermissionDialogResult);
    }

    private void observeRequestErrorDialog() {
        requestErrorDialog.setResultListener(this::onRequestErrorDialogResult);
    }

    private void observeUnknownErrorDialog() {
        unknownErrorDialog.setResultListener(this::onUnknownErrorDialogResult);
    }

    private void observeScanError() {
        viewModel.getErrors().observe(this, ObserverFactory.create(result -> {
            handleWifiError((WifiViewModel.WifiError) result);
        }));
    }

    /**
     * The bundle is rebuilt before each show: go-to-settings is the positive text and cancel the
     * negative one.
     */
    private void showLocationDisabledDialog() {
        locationDialog.addArguments(InputDialogFragment.createBundleFromResourcesWithIcon(
                R.string.dialog_location_disabled_title,
                R.string.dialog_location_disabled_message,
                R.string.dialog_location_disabled_go_setting,
                R.string.cancel_button,
                R.drawable.wifi_icon
        ));
        locationDialog.show();
    }

    private void showNoApDialog() {
        noApDialog.addArguments(InputDialogFragment.createBundleFromResourcesWithIcon(
                R.string.dialog_no_ap_found_title,
                R.string.dialog_no_ap_found_message,
                R.string.dialog_no_ap_found_try_again,
                R.string.cancel_button,
                R.drawable.wifi_icon
        ));
        noApDialog.show();
    }

    private void showProgress() {
        // A new ProgressDialog is created on every SHOW_PROGRESS_DIALOG. hideProgress dismisses
        // only the one currently held in this field.
        progressDialog = new ProgressDialog(this);
        progressDialog.setTitle(R.string.title_scanning);
        progressDialog.setMessage(R.string.description_please_wait);
        progressDialog.setActionButton(getString(R.string.cancel_button), this::onProgressCancelClick);
        progressDialog.setOnCancelListener(this::onProgressDismiss);
        progressDialog.show();
    }

    private void hideProgress() {
        // The null check covers a HIDE_PROGRESS_DIALOG that arrives before any dialog was created.
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    private void showUnknownErrorDialog() {
        unknownErrorDialog.addArguments(InputDialogFragment.createBundleFromResourcesWithIcon(
                R.string.dialog_wifi_unknown_error_title,
                R.string.dialog_wifi_unknown_error_message,
                R.string.dialog_wifi_unknown_error_try_again,
                R.string.cancel_button,
                R.drawable.wifi_icon
        ));
        unknownErrorDialog.show();
    }

    private void showWifiDisabledDialog() {
        wifiSettingsDialog.addArguments(InputDialogFragment.createBundleFromResourcesWithIcon(
                R.string.dialog_wifi_disabled_title,
                R.string.dialog_wifi_disabled_message,
                R.string.dialog_wifi_disabled_go_setting,
                R.string.cancel_button,
                R.drawable.wifi_icon
        ));
        wifiSettingsDialog.show();
    }

    /**
     * showWifiNetworks puts the SSID in the row's subtitle and the security value in its extra.
     * Both are returned under the WiFiSSID and WiFiSecurity extras with RESULT_OK. A null or empty
     * SSID shows an error toast and keeps the screen open.
     */
    @Override
    public void onItemClick(ListItem item) {
        /* Get the SSID of the selected item */
        String selectedItemValue = item.getSubtitle();
        if (selectedItemValue != null && !selectedItemValue.isEmpty()) {
            Intent newIntent = new Intent();
            newIntent.putExtra("WiFiSSID", selectedItemValue);
            newIntent.putExtra("WiFiSecurity", item.getExtra());
            setResult(RESULT_OK, newIntent);
            finish();
            overridePendingTransition(R.anim.slide_right_in, R.anim.slide_right_out);
        } else {
            NotificationUtils.showToastInActivity(this, getString(R.string.error));
        }
    }

    /**
     * Tapping the row's right icon behaves the same as tapping the row.
     */
    @Override
    public void onRightIconClick(ListItem item) {
        onItemClick(item);
    }

    public void goBack() {
        viewModel.cancel();
    }

    /**
     * Permission callback
     *
     * @param requestCode Request code
     * @param permissions Permissions
     * @param grantResult Grant result
     */
    public void handlePermissionResult(int requestCode, ArrayList<String> permissions, ArrayList<Integer> grantResult) {
        // Only MY_PERMISSIONS_REQUEST_CODE is handled. If all permissions are granted, the scan
        // starts with startScan(false), as in onCreate. Otherwise the request-error dialog offers
        // to open the app settings.
        if (requestCode == MY_PERMISSIONS_REQUEST_CODE) {
            if (PermissionHelper.areAllGranted(grantResult)) {
                viewModel.startScan(false);
            } else {
                requestErrorDialog.addArguments(InputDialogFragment.createBundleFromResourcesWithIcon(
                        R.string.perm_req_error_default_title,
                        R.string.perm_req_error_default_message,
                        R.string.perm_req_error_default_go_button,
                        R.string.perm_req_error_default_cancel_button,
                        R.drawable.police_icon
                ));
                requestErrorDialog.show();
            }
        }
    }

    /**
     * Both settings screens lead to the same step. The result code and data are ignored, and
     * scanDelayed is called with 1000 as its delay argument and false as its flag.
     */
    public void handleActivityResult(int requestCode, int resultCode, Intent data) {
        /* Check which request it is that we're responding to */
        if (requestCode == MY_SETTINGS_WIFI_CODE || requestCode == MY_SETTINGS_LOCATION_CODE) {
            viewModel.scanDelayed(1000, false);
        }
    }

    /**
     * Show the list of WiFi networks
     *
     * @param pWiFiNetworksList List of network
     */
    public void showWifiNetworks(List pWiFiNetworksList) {
        // A null list is ignored and leaves the current rows in place.
        if (pWiFiNetworksList != null) {
            /* Create a list to hold the WifiNetwork items */
            ArrayList<ListItem> items = new ArrayList<>();

            /* Iterate through the list of WifiNetwork objects*/
            for (Object wifiNetworkObj : pWiFiNetworksList) {
                // The list is raw, so every element must be a WifiViewModel.WifiNetwork or this
                // cast throws ClassCastException.
                WifiViewModel.WifiNetwork wifiNetwork = (WifiViewModel.WifiNetwork) wifiNetworkObj;

                /* Create a new ListItem and set the values */
                ListItem currentItem = new ListItem();
                // The title is CryptoUtils.sha1Hex of ssid, label and security joined together.
                // The visible SSID goes in the subtitle, which onItemClick reads back.
                currentItem.setTitle(CryptoUtils.sha1Hex(wifiNetwork.ssid + wifiNetwork.label + wifiNetwork.security));
                currentItem.setLeftIconRes(R.drawable.wifi_icon);
                currentItem.setSubtitle(wifiNetwork.ssid);
                currentItem.setDetail(wifiNetwork.label);
                currentItem.setExtra(wifiNetwork.security);

                items.add(currentItem);
            }

            /* Update the adapter with the new items */
            adapter.updateItems(items);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        /* Handle action bar item clicks here. */
        int id = item.getItemId();

        /* Action click reload */
        if (id == R.id.action_reload) {
            // Reload uses startScan(true), the same call as the retry dialogs. Home, like back,
            // goes through viewModel.cancel.
            viewModel.startScan(true);
            return true;
        }

        if (id == android.R.id.home) {
            viewModel.cancel();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.select_wifi_network_activity);

        // The callback is registered with this activity as lifecycle owner, so it is removed when
        // the activity is destroyed.
        getOnBackPressedDispatcher().addCallback(this, backCallback);

        /* Tool bar */
        Toolbar toolbar = findViewById(R.id.my_awesome_toolbar);
        toolbar.setNavigationIcon(R.drawable.arrow_back_white);
        setSupportActionBar(toolbar);

        ActivityTheme.apply(this);

        /* RecyclerView */
        RecyclerView recyclerView_item_list = findViewById(R.id.my_list_view);
        recyclerView_item_list.setLayoutManager(new LinearLayoutManager(this));

        /* Add divider between items */
        recyclerView_item_list.addItemDecoration(new DividerItemDecoration(recyclerView_item_list.getContext(), DividerItemDecoration.VERTICAL));

        /* Create list adapter */
        adapter = new ItemAdapter(new ArrayList<>());
        adapter.setItemClickListener(this);

        /* Set the adapter to the list view */
        recyclerView_item_list.setAdapter(adapter);

        // ViewModelProvider returns the same WifiViewModel across configuration changes. The
        // dialogs, observers and receiver below are created again for each activity instance.
        viewModel = new ViewModelProvider(this, new WifiViewModel.WifiViewModelFactory()).get(WifiViewModel.class);

        // Each dialog gets its own DialogBuilder with a distinct string key. Its result listener
        // is attached in the observe helpers further down.
        permissionDialog = new DialogBuilder(this, InputDialogFragment.class, "SelectWiFiNetworkActivity.DialogAlertFragment.dialogPermissionRequired");
        wifiSettingsDialog = new DialogBuilder(this, InputDialogFragment.class, "SelectWiFiNetworkActivity.DialogAlertFragment.dialogOpenWiFiSettings");
        locationDialog = new DialogBuilder(this, InputDialogFragment.class, "SelectWiFiNetworkActivity.DialogAlertFragment.dialogOpenLocationSettings");
        noApDialog = new DialogBuilder(this, InputDialogFragment.class, "SelectWiFiNetworkActivity.DialogAlertFragment.dialogNoAccessPoint");
        unknownErrorDialog = new DialogBuilder(this, InputDialogFragment.class, "SelectWiFiNetworkActivity.DialogAlertFragment.dialogUnknownError");
        requestErrorDialog = new DialogBuilder(this, InputDialogFragment.class, "SelectWiFiNetworkActivity.DialogAlertFragment.dialogUnableToRequestPermission");

        // All observers and dialog listeners are attached before the receiver is registered and
        // the first scan is started.
        viewModel.getNetworks().observe(this, result -> showWifiNetworks((List) result));

        observePermissionDialog();
        observeWifiDialog();
        observeLocationDialog();
        observeNoApDialog();
        observeUnknownErrorDialog();
        observeRequestErrorDialog();
        observeViewActions();
        observeScanError();

        /* Listen for scan results */
        IntentFilter filter = new IntentFilter();
        filter.addAction(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION);
        // The receiver is registered here and unregistered in onDestroy, so scan broadcasts reach
        // it for the whole life of the activity, including while it is stopped.
        registerReceiver(scanReceiver, filter);

        // The first scan passes false, as after a permission grant; the retry dialogs and reload
        // pass true.
        viewModel.startScan(false);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        /* Inflate the menu; this adds items to the action bar if it is present. */
        try {
            // An inflation error is logged and true is still returned, so the screen stays usable
            // without the reload item.
            getMenuInflater().inflate(R.menu.reload_scanning, menu);
        } catch (Exception e) {
            AppCore.printException(e);
        }
        return true;
    }

    @Override
    public void onDestroy() {
        // unregisterReceiver throws IllegalArgumentException for a receiver that is not
        // registered, for example when onCreate stopped before registering it, so the exception is
        // caught and logged.
        try {
            unregisterReceiver(scanReceiver);
        } catch (Exception e) {
            AppCore.printException(e);
        }

        // The null checks allow onDestroy after an onCreate that stopped before the builders were
        // made. clearResult runs on each builder before super.onDestroy.
        if (permissionDialog != null) {
            permissionDialog.clearResult();
        }

        if (wifiSettingsDialog != null) {
            wifiSettingsDialog.clearResult();
        }

        if (locationDialog != null) {
            locationDialog.clearResult();
        }

        if (noApDialog != null) {
            noApDialog.clearResult();
        }

        if (unknownErrorDialog != null) {
            unknownErrorDialog.clearResult();
        }

        if (requestErrorDialog != null) {
            requestErrorDialog.clearResult();
        }

        super.onDestroy();
    }
}
