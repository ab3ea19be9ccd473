package util;

import java.util.regex.Pattern;

/**
 * MAC addresses, as Bluetooth devices report them.
 */
public abstract class MacAddressUtils {

    private static final Pattern MAC_ADDRESS = Pattern.compile("^([0-9A-Fa-f]{2}:){5}[0-9A-Fa-f]{2}$");

    /**
     * True for six hexadecimal byte pairs separated by colons, such as "00:11:22:AA:BB:CC"; false
     * for null.
     */
    public static boolean isValidMacAddress(String macAddress) {
        return macAddress != null && MAC_ADDRESS.matcher(macAddress).matches();
    }
}
