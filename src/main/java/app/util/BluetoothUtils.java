/*
 * Wraps BluetoothAdapter.checkBluetoothAddress; a null address gives false without reaching it.
 */
package app.util;

import android.bluetooth.BluetoothAdapter;

/**
 * Bluetooth values.
 */
public abstract class BluetoothUtils {

    /**
     * A hardware address in the form "00:11:22:AA:BB:CC" (upper case).
     */
    public static boolean isValidAddress(String address) {
        return address != null && BluetoothAdapter.checkBluetoothAddress(address);
    }
}
