/*
 * Reads and switches the device's radios through Android system services. Each method fetches the
 * service it needs from the application context that AppCore supplies, so nothing is cached
 * between calls. When a platform call throws SecurityException, the same change is retried as a
 * shell command through SettingsUtils.executeCommand, which does nothing on an unrooted device.
 * Hidden hotspot, profile and bond methods are looked up by name with reflection, and a missing
 * method ends in a logged exception and a false, null or -1 result. The Bluetooth connection
 * checks take a profile proxy obtained first from requestBluetoothProfileProxy, and they close it
 * when done.
 */
package app.util;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.net.wifi.WifiNetworkSuggestion;
import android.nfc.NfcAdapter;
import android.os.Build;
import android.provider.Settings;
import android.telephony.CellSignalStrength;
import android.telephony.SignalStrength;
import android.telephony.TelephonyManager;

import androidx.core.location.LocationManagerCompat;

import com.zendeno.libs.core.AppCore;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The device's radios: Wi-Fi, hotspot, Bluetooth, mobile network, airplane mode, location, NFC.
 * Switches that only a system app may use fall back to a root shell (SettingsUtils.executeCommand).
 */
public abstract class RadioControl {

    /**
     * Looked up on every call rather than stored, so the methods always use whatever context the
     * AppCore singleton currently holds.
     */
    private static Context getContext() {
        return AppCore.getInstance().getApplicationContext();
    }

    public static boolean isWifiEnabled() {
        WifiManager wifi = (WifiManager) getContext().getSystemService(Context.WIFI_SERVICE);
        // A missing Wi-Fi service reads as off instead of throwing.
        return wifi != null && wifi.isWifiEnabled();
    }

    public static boolean isBluetoothEnabled() {
        BluetoothManager manager = (BluetoothManager) getContext().getSystemService(Context.BLUETOOTH_SERVICE);
        // Devices without Bluetooth hardware have no adapter; both a missing manager and a missing
        // adapter read as disabled.
        BluetoothAdapter adapter = (manager != null) ? manager.getAdapter() : null;
        return adapter != null && adapter.isEnabled();
    }

    public static boolean isLocationEnabled() {
        LocationManager manager = (LocationManager) getContext().getSystemService(Context.LOCATION_SERVICE);
        // LocationManagerCompat answers on every API level, whereas the platform's own
        // isLocationEnabled exists only from API 28.
        return manager != null && LocationManagerCompat.isLocationEnabled(manager);
    }

    /**
     * The security of a scanned network as the pickers return it: WPA2, WPA, WEP or OPEN.
     */
    public static String getScanResultSecurity(ScanResult scanResult) {
        // A null capabilities string is treated as empty, so such a result falls through to OPEN.
        String capabilities = (scanResult.capabilities != null) ? scanResult.capabilities : "";
        // WPA2 must be tested before WPA: a string like [WPA2-PSK-CCMP] also contains WPA and
        // would otherwise be reported as WPA. RSN is the other label WPA2 networks advertise.
        if (capabilities.contains("WPA2") || capabilities.contains("RSN")) {
            return "WPA2";
        } else if (capabilities.contains("WPA")) {
            return "WPA";
        } else if (capabilities.contains("WEP")) {
            return "WEP";
        }
        // Anything that names none of these schemes, including an empty string, counts as open.
        return "OPEN";
    }

    private static WifiManager getWifiManager() {
        return (WifiManager) getContext().getApplicationContext().getSystemService(Context.WIFI_SERVICE);
    }

    private static BluetoothAdapter getBluetoothAdapter() {
        BluetoothManager manager = (BluetoothManager) getContext().getSystemService(Context.BLUETOOTH_SERVICE);
        // Shared by every Bluetooth method below; null when the device has no Bluetooth.
        return (manager != null) ? manager.getAdapter() : null;
    }

    private static TelephonyManager getTelephonyManager() {
        return (TelephonyManager) getContext().getSystemService(Context.TELEPHONY_SERVICE);
    }

    // region Wi-Fi
    public static void setWifiEnabled(boolean enabled) {
        // The boolean the system returns is not passed on to the caller.
        getWifiManager().setWifiEnabled(enabled);
    }

    /**
     * The SSID of the connected network without its quotes, or null when there is none.
     */
    public static String getWifiSsid() {
        WifiInfo info = getWifiManager().getConnectionInfo();
        // UNKNOWN_SSID is the placeholder the system reports when it cannot give a name; it is
        // mapped to null, like a missing info object.
        if (info == null || info.getSSID() == null || info.getSSID().equals(WifiManager.UNKNOWN_SSID)) {
            return null;
        }
        // The system wraps plain-text names in double quotes, and every quote character is
        // removed, so "HomeNet" becomes HomeNet.
        return info.getSSID().replace("\"", "");
    }

    public static int getWifiRssi() {
        WifiInfo info = getWifiManager().getConnectionInfo();
        // -127 means no reading when there is no connection info; getWifiSignalLevel turns it into
        // 0.
        return (info != null) ? info.getRssi() : -127;
    }

    /**
     * The signal of the connected network on a 0 (none) to 4 (full) scale.
     */
    public static int getWifiSignalLevel() {
        // Five levels give the 0 to 4 range. A missing reading of -127 lands on 0, and a strong
        // signal such as -50 dBm lands on 4.
        return WifiManager.calculateSignalLevel(getWifiRssi(), 5);
    }

    /**
     * Adds the network and connects to it. Encryption: 0 open, 1 WEP, 2 WPA.
     */
    public static boolean connectWifiNetwork(String ssid, int encryption, String key) {
        WifiManager wifi = getWifiManager();
        WifiConfiguration config = new WifiConfiguration();
        // WifiConfiguration expects a plain-text SSID inside double quotes, so the name is
        // wrapped: Cafe becomes "Cafe".
        config.SSID = "\"" + ssid + "\"";
        // Encryption 1 builds a static WEP profile with the key in slot 0 and no key management.
        // The group cipher is set to WEP40.
        if (encryption == 1) {
            config.wepKeys[0] = "\"" + key + "\"";
            config.wepTxKeyIndex = 0;
            config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
            config.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.WEP40);
        } else if (encryption == 2) {
            // Setting only the quoted pre-shared key is enough for a WPA passphrase network; the
            // quotes mark it as a passphrase rather than a hex key.
            config.preSharedKey = "\"" + key + "\"";
        } else {
            // Any encryption value other than 1 or 2, not just 0, yields an open network.
            config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
        }
        int networkId = wifi.addNetwork(config);
        // addNetwork returns -1 when the system rejects the profile. Otherwise enableNetwork is
        // asked to select this network, with its second argument turning the others off, and its
        // result becomes the return value.
        return networkId != -1 && wifi.enableNetwork(networkId, true);
    }

    /**
     * Suggests the network to the system (API 29+, where apps may no longer add networks). WEP
     * cannot be suggested. Encryption: 0 open, 1 WEP, 2 WPA.
     */
    public static boolean setWifiSuggestion(String ssid, String key, int encryption) {
        // The suggestion API does not exist before API 29, and the builder has no WEP setter. Both
        // cases report false without touching the system.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q || encryption == 1) {
            return false;
        }
        WifiNetworkSuggestion.Builder builder = WifiSuggestionFactory.newBuilder().setSsid(ssid);
        // Encryption 0, or any value other than 1 and 2, leaves the builder without a passphrase,
        // so an open network is suggested.
        if (encryption == 2) {
            builder.setWpa2Passphrase(key);
        }
        List<WifiNetworkSuggestion> suggestions = new ArrayList<>();
        suggestions.add(builder.build());
        // addNetworkSuggestions reports a status code, and only the success code maps to true. A
        // duplicate or rejected suggestion therefore gives false.
        return getWifiManager().addNetworkSuggestions(suggestions) == WifiManager.STATUS_NETWORK_SUGGESTIONS_SUCCESS;
    }

    /**
     * Removes the saved networks with this SSID.
     */
    public static void removeWifiNetwork(String ssid) {
        WifiManager wifi = getWifiManager();
        List<WifiConfiguration> networks = wifi.getConfiguredNetworks();
        // When the list cannot be read, the method returns without calling saveConfiguration.
        if (networks == null) return;
        for (WifiConfiguration network : networks) {
            // Saved SSIDs carry quotes, so the argument is quoted before the exact comparison.
            // Every matching entry is removed, not only the first.
            if (("\"" + ssid + "\"").equals(network.SSID)) {
                wifi.removeNetwork(network.networkId);
            }
        }
        // Persists the removals; it runs even when nothing matched.
        wifi.saveConfiguration();
    }

    /**
     * Withdraws this app's suggestions for this SSID (API 30+; API 29 cannot list them).
     */
    public static void forgetWifiSuggestions(String ssid) {
        // Below API 30 there is no getNetworkSuggestions, so the call does nothing.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) return;
        List<WifiNetworkSuggestion> matches = new ArrayList<>();
        for (WifiNetworkSuggestion suggestion : getWifiManager().getNetworkSuggestions()) {
            // The argument is compared as given, without the quotes removeWifiNetwork adds, since
            // setWifiSuggestion passes the bare name to setSsid.
            if (ssid.equals(suggestion.getSsid())) {
                matches.add(suggestion);
            }
        }
        // Skipped when nothing matches, because an empty list passed to removeNetworkSuggestions
        // withdraws all of the app's suggestions.
        if (!matches.isEmpty()) {
            getWifiManager().removeNetworkSuggestions(matches);
        }
    }

    /**
     * The hotspot calls are hidden WifiManager methods, reached by reflection.
     */
    public static boolean isWifiApEnabled() {
        try {
            // getMethod throws NoSuchMethodException where the system lacks the hidden method, and
            // invoke throws when the call is refused. Either case lands in the catch and reads as
            // false.
            return (Boolean) WifiManager.class.getMethod("isWifiApEnabled").invoke(getWifiManager());
        } catch (Exception e) {
            AppCore.printException(e);
            return false;
        }
    }

    public static WifiConfiguration getWifiApConfiguration() {
        try {
            // Same lookup pattern; a failure yields null, so callers must handle a missing
            // configuration.
            return (WifiConfiguration) WifiManager.class.getMethod("getWifiApConfiguration").invoke(getWifiManager());
        } catch (Exception e) {
            AppCore.printException(e);
            return null;
        }
    }

    public static void setWifiApEnabled(WifiConfiguration configuration, boolean enabled) {
        try {
            // The parameter types must match the hidden signature exactly, WifiConfiguration and
            // primitive boolean, for getMethod to find it. Failures are only logged.
            WifiManager.class.getMethod("setWifiApEnabled", WifiConfiguration.class, boolean.class)
                    .invoke(getWifiManager(), configuration, enabled);
        } catch (Exception e) {
            AppCore.printException(e);
        }
    }
    // endregion

    // region Network
    /**
     * The first address of an interface that is up and not loopback, or null.
     */
    public static String getIpAddress(boolean ipv4) throws Exception {
        // Interfaces are visited in the order the system lists them, and the first address of the
        // wanted family wins. With Wi-Fi and mobile data both up, the result is whichever
        // interface comes first.
        for (NetworkInterface networkInterface : Collections.list(NetworkInterface.getNetworkInterfaces())) {
            if (!networkInterface.isUp() || networkInterface.isLoopback()) continue;
            for (InetAddress address : Collections.list(networkInterface.getInetAddresses())) {
                // Matching is by family: with ipv4 false, every non-IPv4 address qualifies, which
                // means IPv6.
                if ((address instanceof Inet4Address) == ipv4) {
                    String text = address.getHostAddress();
                    // IPv6 text can carry a scope suffix, as in fe80::1%wlan0. Everything from the
                    // percent sign on is cut, giving fe80::1.
                    int scope = text.indexOf('%');
                    return (scope < 0) ? text : text.substring(0, scope);
                }
            }
        }
        // Null when no up, non-loopback interface holds an address of that family.
        return null;
    }

    /**
     * The hardware address of the named interface as "AA:BB:CC:DD:EE:FF", or null.
     */
    public static String getMacAddress(String interfaceName) throws Exception {
        NetworkInterface networkInterface = NetworkInterface.getByName(interfaceName);
        // An unknown interface name and an interface without a hardware address both give null.
        byte[] mac = (networkInterface != null) ? networkInterface.getHardwareAddress() : null;
        if (mac == null) return null;
        StringBuilder builder = new StringBuilder();
        // Each byte is printed as two upper-case hex digits, negative bytes included, with a colon
        // before every byte but the first. The bytes 0x0A and 0xFF give 0A:FF.
        for (byte b : mac) {
            if (builder.length() > 0) builder.append(':');
            builder.append(String.format("%02X", b));
        }
        return builder.toString();
    }

    public static boolean isNetworkConnected() {
        ConnectivityManager manager = (ConnectivityManager) getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing service or no active network reads as not connected.
        NetworkInfo info = (manager != null) ? manager.getActiveNetworkInfo() : null;
        return info != null && info.isConnected();
    }

    /**
     * Whether mobile data is switched on; null when it cannot be read (API < 26 or no permission).
     */
    public static Boolean isDataConnectionEnabled() {
        try {
            // isDataEnabled appeared in API 26, and earlier versions fall through to null. A
            // thrown SecurityException also gives null, so null means unknown rather than off.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                return getTelephonyManager().isDataEnabled();
            }
        } catch (Exception e) {
            AppCore.printException(e);
        }
        return null;
    }

    public static void setMobileDataEnabled(boolean enabled) {
        try {
            // Without the system permission this throws SecurityException, and the same switch is
            // sent to the root shell as svc data enable or disable. The shell's outcome is not
            // reported.
            getTelephonyManager().setDataEnabled(enabled);
        } catch (SecurityException e) {
            SettingsUtils.executeCommand("-c", "svc data " + (enabled ? "enable" : "disable"));
        }
    }

    /**
     * The generation of the mobile network: 1 (2G), 2 (3G), 3 (4G), 4 (5G), -1 when there is none.
     */
    public static int getNetworkGeneration() {
        int type;
        try {
            // Reading the type can throw, for example a SecurityException without phone-state
            // permission, and that is treated like no network.
            type = getTelephonyManager().getNetworkType();
        } catch (Exception e) {
            AppCore.printException(e);
            return -1;
        }
        switch (type) {
            // Each group of radio technologies maps to one generation number. NETWORK_TYPE_UNKNOWN
            // and any type not listed fall to -1.
            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_CDMA:
            case TelephonyManager.NETWORK_TYPE_1xRTT:
            case TelephonyManager.NETWORK_TYPE_IDEN:
            case TelephonyManager.NETWORK_TYPE_GSM:
                return 1;
            case TelephonyManager.NETWORK_TYPE_UMTS:
            case TelephonyManager.NETWORK_TYPE_EVDO_0:
            case TelephonyManager.NETWORK_TYPE_EVDO_A:
            case TelephonyManager.NETWORK_TYPE_EVDO_B:
            case TelephonyManager.NETWORK_TYPE_HSDPA:
            case TelephonyManager.NETWORK_TYPE_HSUPA:
            case TelephonyManager.NETWORK_TYPE_HSPA:
            case TelephonyManager.NETWORK_TYPE_EHRPD:
            case TelephonyManager.NETWORK_TYPE_HSPAP:
            case TelephonyManager.NETWORK_TYPE_TD_SCDMA:
                return 2;
            case TelephonyManager.NETWORK_TYPE_LTE:
            // IWLAN is counted with LTE as 3, that is 4G.
            case TelephonyManager.NETWORK_TYPE_IWLAN:
                return 3;
            case TelephonyManager.NETWORK_TYPE_NR:
                return 4;
            default:
                return -1;
        }
    }

    public static String getNetworkGenerationName() {
        int generation = getNetworkGeneration();
        // The number is one below the G figure, so adding 1 gives the name: 3 becomes 4G, and -1
        // becomes NONE.
        return (generation == -1) ? "NONE" : (generation + 1) + "G";
    }

    /**
     * The mobile signal on a 0 (none) to 4 (great) scale; -1 when it cannot be read.
     */
    public static int getCellSignalLevel() {
        // getSignalStrength exists from API 28; earlier versions report -1.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) return -1;
        SignalStrength strength = getTelephonyManager().getSignalStrength();
        // getLevel already uses the 0 to 4 scale; a null strength becomes -1.
        return (strength != null) ? strength.getLevel() : -1;
    }

    /**
     * The mobile signal in dBm; Integer.MAX_VALUE when it cannot be read.
     */
    public static int getCellSignalDbm() {
        // getCellSignalStrengths needs API 29. Integer.MAX_VALUE is the same value
        // CellSignalStrength uses for an unavailable reading.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) return Integer.MAX_VALUE;
        SignalStrength strength = getTelephonyManager().getSignalStrength();
        if (strength == null) return Integer.MAX_VALUE;
        List<CellSignalStrength> cells = strength.getCellSignalStrengths();
        // Only the first entry counts; when several technologies report at once, the rest are
        // ignored.
        return cells.isEmpty() ? Integer.MAX_VALUE : cells.get(0).getDbm();
    }
    // endregion

    // region Airplane mode, location, NFC
    public static boolean isAirplaneModeOn() {
        // A missing setting reads as 0, which is off; only exactly 1 counts as on.
        return Settings.Global.getInt(getContext().getContentResolver(), Settings.Global.AIRPLANE_MODE_ON, 0) == 1;
    }

    /**
     * Needs WRITE_SECURE_SETTINGS or root; throws SecurityException when neither is there.
     */
    public static void setAirplaneMode(boolean enabled) {
        try {
            // The setting is written first, and then ACTION_AIRPLANE_MODE_CHANGED is broadcast
            // with the state extra so listeners hear of the change.
            Settings.Global.putInt(getContext().getContentResolver(), Settings.Global.AIRPLANE_MODE_ON, enabled ? 1 : 0);
            getContext().sendBroadcast(new Intent(Intent.ACTION_AIRPLANE_MODE_CHANGED).putExtra("state", enabled));
        } catch (SecurityException e) {
            // The fallback does both steps in one shell line, joined by a semicolon. If the shell
            // is unavailable or fails, the original SecurityException is rethrown, so the caller
            // sees the same error as without root.
            if (!SettingsUtils.executeCommand("-c", "settings put global airplane_mode_on " + (enabled ? 1 : 0)
                    + "; am broadcast -a android.intent.action.AIRPLANE_MODE --ez state " + enabled)) {
                throw e;
            }
        }
    }

    public static boolean isGpsEnabled() {
        LocationManager manager = (LocationManager) getContext().getSystemService(Context.LOCATION_SERVICE);
        // Checks only the GPS provider, so location can be on while this reads off.
        return manager != null && manager.isProviderEnabled(LocationManager.GPS_PROVIDER);
    }

    /**
     * Location on (high accuracy) or off. Needs WRITE_SECURE_SETTINGS or root; throws
     * SecurityException when neither is there.
     */
    public static void setLocationMode(boolean enabled) {
        // The shell fallback writes the same constant the API call would, so both paths store an
        // identical value.
        int mode = enabled ? Settings.Secure.LOCATION_MODE_HIGH_ACCURACY : Settings.Secure.LOCATION_MODE_OFF;
        try {
            Settings.Secure.putInt(getContext().getContentResolver(), Settings.Secure.LOCATION_MODE, mode);
        } catch (SecurityException e) {
            if (!SettingsUtils.executeCommand("-c", "settings put secure location_mode " + mode)) {
                throw e;
            }
        }
    }

    public static boolean isNfcEnabled() {
        // getDefaultAdapter returns null on devices without NFC, which reads as off.
        NfcAdapter adapter = NfcAdapter.getDefaultAdapter(getContext());
        return adapter != null && adapter.isEnabled();
    }

    /**
     * Switches NFC through the root shell; throws IllegalStateException when that fails.
     */
    public static void setNfcByShell(boolean enabled) {
        // executeCommand returns false both when the device is not rooted and when svc exits
        // non-zero, and either case ends in the exception.
        if (!SettingsUtils.executeCommand("-c", "svc nfc " + (enabled ? "enable" : "disable"))) {
            throw new IllegalStateException("Root shell refused");
        }
    }
    // endregion

    // region Bluetooth
    public static void setBluetoothEnabled(boolean enabled) {
        BluetoothAdapter adapter = getBluetoothAdapter();
        // Without an adapter the call does nothing.
        if (adapter == null) return;
        if (enabled) {
            // enable and disable only start the change and return at once; the adapter reaches its
            // new state later. Their boolean result is dropped.
            adapter.enable();
        } else {
            adapter.disable();
        }
    }

    private static BluetoothDevice findBondedDevice(String address) {
        BluetoothAdapter adapter = getBluetoothAdapter();
        if (adapter == null) return null;
        // Only bonded devices are searched. Addresses match case-insensitively, so
        // aa:bb:cc:dd:ee:ff finds AA:BB:CC:DD:EE:FF.
        for (BluetoothDevice device : adapter.getBondedDevices()) {
            if (device.getAddress().equalsIgnoreCase(address)) {
                return device;
            }
        }
        return null;
    }

    public static boolean isBluetoothDevicePaired(String address) {
        return findBondedDevice(address) != null;
    }

    /**
     * Asks for the audio (A2DP) profile; the listener receives it when it is ready. False when it
     * cannot be had (no adapter, no profile service): the listener is then never called.
     */
    public static boolean requestBluetoothProfileProxy(BluetoothProfile.ServiceListener listener) {
        BluetoothAdapter adapter = getBluetoothAdapter();
        // Short-circuits to false without an adapter. The proxy arrives later through the
        // listener; pass it, with BluetoothProfile.A2DP, to one of the methods below. Each of them
        // closes the proxy, so one proxy serves one call.
        return adapter != null && adapter.getProfileProxy(getContext(), listener, BluetoothProfile.A2DP);
    }

    /**
     * Whether the device is connected on the profile; closes the proxy.
     */
    public static boolean isBluetoothDeviceConnected(String address, BluetoothProfile proxy, int profile) {
        boolean connected = false;
        // Every connected device is checked with no early exit, so the result only says whether
        // any address matched.
        for (BluetoothDevice device : proxy.getConnectedDevices()) {
            if (device.getAddress().equalsIgnoreCase(address)) {
                connected = true;
            }
        }
        // The proxy is closed before returning, so the next check needs a fresh one from
        // requestBluetoothProfileProxy.
        getBluetoothAdapter().closeProfileProxy(profile, proxy);
        return connected;
    }

    /**
     * Connects a paired device on the profile (hidden connect method) and closes the proxy.
     * Returns 1 connected, 0 refused, -1 error, -2 device not paired.
     */
    public static int connectBluetoothDevice(String address, BluetoothProfile proxy, int profile) {
        return callProfileMethod("connect", address, proxy, profile);
    }

    /**
     * As connectBluetoothDevice, with the hidden disconnect method.
     */
    public static int disconnectBluetoothDevice(String address, BluetoothProfile proxy, int profile) {
        return callProfileMethod("disconnect", address, proxy, profile);
    }

    private static int callProfileMethod(String name, String address, BluetoothProfile proxy, int profile) {
        int result;
        // An unpaired address gives -2 without invoking anything on the proxy, yet the proxy is
        // still closed below.
        BluetoothDevice device = findBondedDevice(address);
        if (device == null) {
            result = -2;
        } else {
            try {
                // The method is looked up on the proxy's runtime class with a single
                // BluetoothDevice parameter. Its Boolean result maps true to 1 and false to 0, and
                // any lookup, access or invocation failure maps to -1.
                result = (Boolean) proxy.getClass().getMethod(name, BluetoothDevice.class).invoke(proxy, device) ? 1 : 0;
            } catch (Exception e) {
                AppCore.printException(e);
                result = -1;
            }
        }
        // Runs on every path, so the proxy must not be reused after this call.
        getBluetoothAdapter().closeProfileProxy(profile, proxy);
        return result;
    }

    /**
     * Unpairs the device (hidden removeBond method); false when it is not paired or that fails.
     */
    public static boolean removeBluetoothDevice(String address) {
        BluetoothDevice device = findBondedDevice(address);
        if (device == null) return false;
        try {
            // Works on the device object alone and needs no profile proxy; the hidden method's
            // Boolean is returned unchanged.
            return (Boolean) BluetoothDevice.class.getMethod("removeBond").invoke(device);
        } catch (Exception e) {
            AppCore.printException(e);
            return false;
        }
    }

    /**
     * Asks the user to make the device visible for the given number of seconds.
     */
    public static void requestBluetoothDiscoverable(int seconds) {
        Intent intent = new Intent(BluetoothAdapter.ACTION_REQUEST_DISCOVERABLE);
        intent.putExtra(BluetoothAdapter.EXTRA_DISCOVERABLE_DURATION, seconds);
        // The application context is not an activity, so starting an activity from it needs a new
        // task; without the flag, startActivity throws.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        getContext().startActivity(intent);
    }
    // endregion
}
