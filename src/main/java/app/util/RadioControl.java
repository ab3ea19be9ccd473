package app.util;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.location.LocationManager;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;

import androidx.core.location.LocationManagerCompat;

import com.zendeno.libs.core.AppCore;

/**
 * The device's radios: Wi-Fi, Bluetooth, location.
 */
public abstract class RadioControl {

    private static Context getContext() {
        return AppCore.getInstance().getApplicationContext();
    }

    public static boolean isWifiEnabled() {
        WifiManager wifi = (WifiManager) getContext().getSystemService(Context.WIFI_SERVICE);
        return wifi != null && wifi.isWifiEnabled();
    }

    public static boolean isBluetoothEnabled() {
        BluetoothManager manager = (BluetoothManager) getContext().getSystemService(Context.BLUETOOTH_SERVICE);
        BluetoothAdapter adapter = (manager != null) ? manager.getAdapter() : null;
        return adapter != null && adapter.isEnabled();
    }

    public static boolean isLocationEnabled() {
        LocationManager manager = (LocationManager) getContext().getSystemService(Context.LOCATION_SERVICE);
        return manager != null && LocationManagerCompat.isLocationEnabled(manager);
    }

    /**
     * The security of a scanned network as the pickers return it: WPA2, WPA, WEP or OPEN.
     */
    public static String getScanResultSecurity(ScanResult scanResult) {
        String capabilities = (scanResult.capabilities != null) ? scanResult.capabilities : "";
        if (capabilities.contains("WPA2") || capabilities.contains("RSN")) {
            return "WPA2";
        } else if (capabilities.contains("WPA")) {
            return "WPA";
        } else if (capabilities.contains("WEP")) {
            return "WEP";
        }
        return "OPEN";
    }
}
