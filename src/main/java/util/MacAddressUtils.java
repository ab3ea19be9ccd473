/*
 * Checks address text for MAC format by handing it to BluetoothUtils, so both follow one rule.
 */
package util;

import app.util.BluetoothUtils;

/**
 * MAC addresses, as Bluetooth devices report them.
 */
public abstract class MacAddressUtils {

    /**
     * The rule of the Bluetooth tasks that receive the address: six upper-case hexadecimal byte
     * pairs separated by colons, such as "00:11:22:AA:BB:CC"; false for null.
     */
    public static boolean isValidMacAddress(String macAddress) {
        return BluetoothUtils.isValidAddress(macAddress);
    }
}
