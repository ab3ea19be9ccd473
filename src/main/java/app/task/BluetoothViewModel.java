/*
 * Backs a Bluetooth device picker. loadBondedDevices checks runtime permissions and the radio
 * state, then turns the adapter's paired devices into BondedDevice name/address pairs and posts
 * them on devices. Failures and button presses are not thrown or returned; they are posted as
 * UiEvent values on errors and actions, which the screen observes through the getters. All posting
 * uses setValue, so these methods must run on the main thread.
 */
package app.task;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.os.Build;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import com.zendeno.libs.core.AppCore;

import java.util.ArrayList;
import java.util.Set;

import app.event.UiEvent;
import app.util.PermissionHelper;
import app.util.RadioControl;

public class BluetoothViewModel extends ViewModel {

    /**
     * On SDK 31 and later the scan and connect runtime permissions are required; below that the
     * array is empty.
     */
    public static String[] getBluetoothPermissions() {
        return (Build.VERSION.SDK_INT >= 31) ?
            new String[]{ Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT } : new String[]{};
    }

    public static class BluetoothViewModelFactory implements ViewModelProvider.Factory {

        @Override
        public <T extends ViewModel> T create(Class<T> modelClass) {
            // Ignores modelClass and builds a BluetoothViewModel whatever type is asked for; the
            // cast is unchecked.
            return (T) new BluetoothViewModel();
        }
    }

    public enum BluetoothError {
        BT_IS_DISABLED,
        PERMISSIONS_NOT_GRANTED,
        UNKNOWN
    }

    public enum BluetoothAction {
        CANCEL_AND_CLOSE,
        ENABLE_BLUETOOTH
    }

    public class BondedDevice {
        public String name = "";
        public String address = "";
    }

    private MutableLiveData errors = new MutableLiveData();
    private MutableLiveData actions = new MutableLiveData();
    private MutableLiveData devices = new MutableLiveData();

    public void cancel() {
        actions.setValue(new UiEvent(BluetoothAction.CANCEL_AND_CLOSE));
    }

    public void enableBluetooth() {
        actions.setValue(new UiEvent(BluetoothAction.ENABLE_BLUETOOTH));
    }

    public LiveData getActions() {
        return actions;
    }

    public LiveData getDevices() {
        return devices;
    }

    public LiveData getErrors() {
        return errors;
    }

    /**
     * Each call ends in one outcome: PERMISSIONS_NOT_GRANTED, a device list on devices,
     * BT_IS_DISABLED, or UNKNOWN for an exception thrown anywhere along the way.
     */
    public void loadBondedDevices() {

        try {

            if (!PermissionHelper.arePermissionsGranted(getBluetoothPermissions())) {
                errors.setValue(new UiEvent(BluetoothError.PERMISSIONS_NOT_GRANTED));
                return;
            }

            boolean isBTEnabled = RadioControl.isBluetoothEnabled();

            if (isBTEnabled) {

                BluetoothAdapter btAdatper = BluetoothAdapter.getDefaultAdapter();
                Set<BluetoothDevice> bondedDevices = btAdatper.getBondedDevices();

                ArrayList<BondedDevice> list = new ArrayList<BondedDevice>();
                // Having no paired devices is not an error: an empty list is still posted to
                // devices.
                if (!bondedDevices.isEmpty()) {
                    for (BluetoothDevice item : bondedDevices) {
                        BondedDevice newItem = new BondedDevice();
                        newItem.name = item.getName();
                        newItem.address = item.getAddress();
                        list.add(newItem);
                    }
                }

                devices.setValue(list);

            } else {
                errors.setValue(new UiEvent(BluetoothError.BT_IS_DISABLED));
            }

        } catch (Exception ex) {
            // The exception is logged and reported as UNKNOWN instead of propagating to the
            // caller.
            AppCore.printException(ex);
            errors.setValue(new UiEvent(BluetoothError.UNKNOWN));
        }
    }

}
