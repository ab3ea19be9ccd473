/*
 * Lists the phone's paired Bluetooth devices and returns the one the user taps as a MAC address
 * result. BluetoothViewModel does the loading and reports back through three observed streams:
 * device lists go to populateDevices, errors to handleState, and one-time actions to handleAction.
 * Errors open one of three confirmation dialogs, whose answers either launch the system permission
 * or enable-Bluetooth requests or cancel. The results of those requests are turned into
 * request-code callbacks that reload the devices. A broadcast receiver also reloads the list
 * whenever the Bluetooth adapter switches on, and onDestroy unregisters it and clears the dialog
 * result listeners.
 */
package com.zendeno.nfctasks.views;

import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.MenuItem;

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

import com.zendeno.libs.core.AppCore;
import com.zendeno.nfctasks.R;

import app.dialog.ui.InputDialogFragment;
import app.itemlist.ItemAdapter;
import app.itemlist.ItemClickListener;
import app.itemlist.ListItem;
import app.task.BluetoothViewModel;
import app.task.BluetoothViewModel.BluetoothAction;
import app.task.BluetoothViewModel.BluetoothError;
import app.task.BluetoothViewModel.BluetoothViewModelFactory;
import app.util.ActivityTheme;
import app.util.CryptoUtils;
import app.util.DialogBuilder;
import app.util.DialogBuilder.DialogEvent;
import util.MacAddressUtils;
import app.util.NotificationUtils;
import app.event.ObserverFactory;
import app.util.PermissionHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * An Activity that allows the user to select a paired Bluetooth device from a list.
 * It handles permission requests and Bluetooth enabling flows before displaying the list.
 * The selected device's MAC address is returned as a result.
 */
public class SelectBluetoothDeviceActivity extends AppCompatActivity implements ItemClickListener {

    /**
     * Holds the ListItems built by populateDevices; row clicks come back to this activity through
     * ItemClickListener.
     */
    private ItemAdapter deviceAdapter;
    private BluetoothViewModel viewModel;
    /**
     * Each dialog has its own fragment tag and result listener, wired in onCreate and cleared in
     * onDestroy.
     */
    private DialogBuilder permissionDialog;
    private DialogBuilder turnOnBluetoothDialog;
    private DialogBuilder permissionErrorDialog;

    /**
     * Enabled from the start, so the system back gesture goes to goBack and through the ViewModel
     * rather than finishing here; the activity is only closed with a cancel result in
     * handleAction's CANCEL_AND_CLOSE case.
     */
    private final OnBackPressedCallback backCallback = new OnBackPressedCallback(true) {

        @Override
        public void handleOnBackPressed() {
            goBack();
        }
    };

    /**
     * Registered as a field initializer so it exists before the activity starts, which AndroidX
     * requires of registerForActivityResult. The callback turns the permission-to-granted map into
     * two parallel lists in the map's iteration order.
     */
    private final ActivityResultLauncher<String[]> permissionLauncher =
            registerForActivityResult(new ActivityResultContracts.RequestMultiplePermissions(), (Map<String, Boolean> result) -> {
                ArrayList<String> permissions = new ArrayList<>();
                ArrayList<Integer> codes = new ArrayList<>();
                for (Map.Entry<String, Boolean> entry : result.entrySet()) {
                    permissions.add(entry.getKey());
                    // A true flag becomes PERMISSION_GRANTED and a false flag becomes
                    // PERMISSION_DENIED, the codes PermissionHelper.areAllGranted is given.
                    codes.add(entry.getValue() ? android.content.pm.PackageManager.PERMISSION_GRANTED : android.content.pm.PackageManager.PERMISSION_DENIED);
                }
                // The code 43 must match the check in handlePermissionsResult, which ignores any
                // other code.
                this.handlePermissionsResult(43, permissions, codes);
            });

    /**
     * A missing result Intent is replaced with an empty one, so handleActivityResult never
     * receives null data.
     */
    private final ActivityResultLauncher<Intent> enableBluetoothLauncher =
            registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), (ActivityResult result) -> {
                // The code 45 pairs this launcher with the check in handleActivityResult.
                this.handleActivityResult(45, result.getResultCode(),
                        (result.getData() != null) ? result.getData() : new Intent());
            });

    /**
     * Refreshes the list when Bluetooth is switched on from outside this screen, so a user who
     * enables it elsewhere sees their devices without reopening the activity.
     */
    private final BroadcastReceiver bluetoothStateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (BluetoothAdapter.ACTION_STATE_CHANGED.equals(action)) {
                // A missing extra defaults to BluetoothAdapter.ERROR, which never equals STATE_ON,
                // so such broadcasts are ignored.
                int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.ERROR);
                if (state == BluetoothAdapter.STATE_ON) {
                    // The receiver is registered only after viewModel is set in onCreate; the
                    // guard covers a broadcast arriving when it is still null.
                    if (viewModel != null) {
                        viewModel.loadBondedDevices();
                    }
                }
            }
        }

    };

    /**
     * Handles one-time UI commands from the ViewModel (e.g., closing the activity, starting other activities).
     * @param action The action to perform.
     */
    private void handleAction(BluetoothAction action) {
        // Actions arrive through ObserverFactory from the ViewModel's action stream; any value
        // without a case here is ignored.
        switch (action) {
            case CANCEL_AND_CLOSE:
                setResult(RESULT_CANCELED);
                finish();
                overridePendingTransition(R.anim.slide_right_in, R.anim.slide_right_out);
                break;
            case ENABLE_BLUETOOTH:
                // The system enable prompt reports back to enableBluetoothLauncher, which ends in
                // handleActivityResult.
                enableBluetoothLauncher.launch(new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE));
                break;
        }
    }

    /**
     * Handles the result from the permission request dialog.
     * @param resultBundle The result from the dialog.
     */
    private void onPermissionDialogResult(Bundle resultBundle) {
        // A bundle without a recognisable event gives null and is ignored.
        final DialogEvent event = DialogBuilder.getEvent(resultBundle);
        if (event == null) return;
        switch (event) {
            case ON_SELECT_YES:
                permissionDialog.dismissExisting();
                // Accepting the rationale starts the real system permission request; its outcome
                // arrives in permissionLauncher's callback.
                permissionLauncher.launch(BluetoothViewModel.getBluetoothPermissions());
                break;
            case ON_SELECT_NO:
            case ON_CANCEL:
            case ON_FINISHED:
                // Declining the rationale only dismisses it; unlike the Bluetooth dialog, the
                // activity stays open.
                permissionDialog.dismissExisting();
                break;
        }
    }

    /**
     * Handles the result from the "turn on Bluetooth" dialog.
     * @param resultBundle The result from the dialog.
     */
    private void onTurnOnBluetoothDialogResult(Bundle resultBundle) {
        final DialogEvent event = DialogBuilder.getEvent(resultBundle);
        if (event == null) return;
        switch (event) {
            case ON_SELECT_YES:
                turnOnBluetoothDialog.dismissExisting();
                viewModel.enableBluetooth();
                break;
            case ON_SELECT_NO:
            case ON_CANCEL:
            case ON_FINISHED:
                turnOnBluetoothDialog.dismissExisting();
                // Refusing to enable Bluetooth cancels through the ViewModel, the same path the
                // back button takes.
                viewModel.cancel();
                break;
        }
    }

    /**
     * Handles the result from the permission error dialog.
     * @param resultBundle The result from the dialog.
     */
    private void onPermissionErrorDialogResult(Bundle resultBundle) {
        // Null events are ignored here as well.
        final DialogEvent event = DialogBuilder.getEvent(resultBundle);
        if (event == null) return;
        switch (event) {
            case ON_SELECT_YES:
                permissionErrorDialog.dismissExisting();
                // Opens this app's system settings page, where denied permissions can be granted
                // by hand.
                PermissionHelper.openAppSettings("com.zendeno.nfctasks");
                break;
            case ON_SELECT_NO:
            case ON_CANCEL:
            case ON_FINISHED:
                permissionErrorDialog.dismissExisting();
                break;
        }
    }

    /**
     * Handles state changes from the ViewModel, showing the appropriate UI (e.g., dialogs).
     * @param error The error state.
     */
    private void handleState(BluetoothError error) {
        // Only the three listed errors produce UI; PERMISSIONS_NOT_GRANTED shows a single-button
        // rationale before any system prompt.
        switch (error) {
            case PERMISSIONS_NOT_GRANTED:
                permissionDialog.addArguments(InputDialogFragment.createBundleWithoutInput(
                        R.string.perm_default_title, R.string.perm_scan_bt_message,
                        R.string.ok_button, R.drawable.police_icon));
                // Its answer is handled by onPermissionDialogResult, registered in onCreate.
                permissionDialog.show();
                break;
            case BT_IS_DISABLED:
                showTurnOnBluetoothDialog();
                break;
            case UNKNOWN:
                // UNKNOWN shows only a generic error toast and leaves the list as it is.
                NotificationUtils.showToastInActivity(this, getString(R.string.error));
                break;
        }
    }

    /**
     * Sets up observers for the ViewModel's action LiveData.
     */
    private void observeActions() {
        viewModel.getActions().observe(this, ObserverFactory.create(this::handleAction));
    }

    /**
     * Sets up the listener for the permission dialog result.
     */
    private void observePermissionDialog() {
        permissionDialog.setResultListener(this::onPermissionDialogResult);
    }

    /**
     * Sets up the listener for the "turn on Bluetooth" dialog result.
     */
    private void observeTurnOnBluetoothDialog() {
        turnOnBluetoothDialog.setResultListener(this::onTurnOnBluetoothDialogResult);
    }

    /**
     * Sets up the listener for the permission error dialog result.
     */
    private void observePermissionErrorDialog() {
        permissionErrorDialog.setResultListener(this::onPermissionErrorDialogResult);
    }

    /**
     * Sets up observers for the ViewModel's state LiveData.
     */
    private void observeState() {
        viewModel.getErrors().observe(this, ObserverFactory.create(this::handleState));
    }

    /**
     * Null is ignored and the list left unchanged; otherwise each device becomes one row and the
     * adapter's items are replaced in one call.
     */
    public void populateDevices(List<BluetoothViewModel.BondedDevice> devices) {
        if (devices == null) return;

        ArrayList<ListItem> wrappedList = new ArrayList<>();
        for (BluetoothViewModel.BondedDevice device : devices) {
            ListItem currentItem = new ListItem();
            // The title is derived with CryptoUtils.sha1Hex from the name followed by the address;
            // a null name joins as the text "null".
            currentItem.setTitle(CryptoUtils.sha1Hex(device.name + device.address));
            currentItem.setLeftIconRes(R.drawable.bluetooth_device);
            currentItem.setSubtitle(device.name);
            // The detail carries the raw address that onItemClick validates and returns.
            currentItem.setDetail(device.address);
            wrappedList.add(currentItem);
        }
        deviceAdapter.updateItems(wrappedList);
    }

    private void showTurnOnBluetoothDialog() {
        turnOnBluetoothDialog.addArguments(InputDialogFragment.createBundleFromResourcesWithIcon(
                R.string.title_turn_on_bluetooth,
                R.string.msg_turn_on_bluetooth,
                R.string.yes,
                R.string.no,
                R.drawable.bluetooth_device));
        turnOnBluetoothDialog.show();
    }

    @Override
    public void onItemClick(ListItem item) {
        // The address is checked by MacAddressUtils before being returned; an invalid one shows an
        // error toast and keeps the activity open.
        String macAddress = item.getDetail();
        if (MacAddressUtils.isValidMacAddress(macAddress)) {
            Intent returnIntent = new Intent();
            // Callers read the address from the "BluetoothMacAddress" extra together with
            // RESULT_OK.
            returnIntent.putExtra("BluetoothMacAddress", macAddress);
            setResult(RESULT_OK, returnIntent);
            finish();
            overridePendingTransition(R.anim.slide_right_in, R.anim.slide_right_out);
        } else {
            NotificationUtils.showToastInActivity(this, this.getString(R.string.error));
        }
    }

    /**
     * Handles the back button press, notifying the ViewModel.
     */
    public void goBack() {
        viewModel.cancel();
    }

    /**
     * Only an accepted enable request with code 45 reloads; a refused prompt leaves the list
     * unchanged.
     */
    public void handleActivityResult(int requestCode, int resultCode, Intent data) {
        if ((resultCode == RESULT_OK) && (requestCode == 45)) {
            viewModel.loadBondedDevices();
        }
    }

    /**
     * Reloads only when every requested permission was granted; one denial is enough to show the
     * error dialog that leads to app settings.
     */
    public void handlePermissionsResult(int requestCode, ArrayList<String> permissions,
                                        ArrayList<Integer> grantResults) {
        if (requestCode == 43) {
            if (PermissionHelper.areAllGranted(grantResults)) {
                viewModel.loadBondedDevices();
            } else {
                permissionErrorDialog.addArguments(InputDialogFragment.createBundleFromResourcesWithIcon(R.string.perm_req_error_default_title,
                        R.string.perm_req_error_default_message,
                        R.string.perm_req_error_default_go_button, R.string.perm_req_error_default_cancel_button,
                        R.drawable.police_icon));
                permissionErrorDialog.show();
            }
        }
    }

    @Override
    public void onRightIconClick(ListItem item) {
        // The row's right icon selects the device just like a tap on the row.
        onItemClick(item);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.select_bluetooth_device_activity);

        // Tied to this activity's lifecycle, so the dispatcher drops the callback when the
        // activity is destroyed.
        getOnBackPressedDispatcher().addCallback(this, backCallback);

        Toolbar myToolbar = (Toolbar) findViewById(R.id.my_awesome_toolbar);
        myToolbar.setNavigationIcon(R.drawable.arrow_back_white);
        setSupportActionBar(myToolbar);
        ActivityTheme.apply(this);

        RecyclerView mListView = (RecyclerView) findViewById(R.id.my_list_view);
        mListView.setLayoutManager(new LinearLayoutManager(this));

        // Add Divider
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(
                mListView.getContext(), androidx.recyclerview.widget.LinearLayoutManager.VERTICAL);
        mListView.addItemDecoration(dividerItemDecoration);

        // Set Data adapter
        deviceAdapter = new ItemAdapter(new ArrayList<>());
        deviceAdapter.setItemClickListener(this);

        mListView.setAdapter(deviceAdapter);

        // Initialize ViewModel using the factory
        viewModel = new ViewModelProvider(this, new BluetoothViewModelFactory()).get(BluetoothViewModel.class);

        // Initialize dialogs
        permissionDialog = new DialogBuilder(this, InputDialogFragment.class, "SelectBluetoothDeviceActivity.DialogAlertFragment.dialogPermissionRequired");
        turnOnBluetoothDialog = new DialogBuilder(this, InputDialogFragment.class, "SelectBluetoothDeviceActivity.DialogAlertFragment.dialogTurnBluetoothOn");
        permissionErrorDialog = new DialogBuilder(this, InputDialogFragment.class, "SelectBluetoothDeviceActivity.DialogAlertFragment.dialogUnableToRequestPermission");

        // Set up listeners and observers
        viewModel.getDevices().observe(this, items -> {
            this.populateDevices((List<BluetoothViewModel.BondedDevice>) items);
        });
        // Listeners and observers are attached before the first load at the end of onCreate
        // starts.
        observePermissionDialog();
        observeTurnOnBluetoothDialog();
        observePermissionErrorDialog();
        observeActions();
        observeState();

        IntentFilter filter = new IntentFilter();
        filter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
        // Each registration in onCreate is matched by the unregister in onDestroy.
        registerReceiver(bluetoothStateReceiver, filter);

        // The first load; if it fails, the error reaches handleState, which shows the permission
        // or Bluetooth dialog.
        viewModel.loadBondedDevices();
    }

    @Override
    public void onDestroy() {
        // A failed unregister is only logged, so the dialog cleanup below still runs.
        try {
            unregisterReceiver(bluetoothStateReceiver);
        } catch (Exception e) {
            AppCore.printException(e);
        }
        if (permissionDialog != null) {
            permissionDialog.clearResult();
        }
        if (turnOnBluetoothDialog != null) {
            turnOnBluetoothDialog.clearResult();
        }
        if (permissionErrorDialog != null) {
            permissionErrorDialog.clearResult();
        }
        // The superclass is called last, after the receiver and dialog listeners are released.
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow cancels through the ViewModel, the same as the back gesture.
        if (item.getItemId() == android.R.id.home) {
            viewModel.cancel();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
