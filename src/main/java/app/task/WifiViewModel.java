/*
 * Runs a Wi-Fi scan for a network picker and turns the results into labelled WifiNetwork entries.
 * startScan checks permissions, the Wi-Fi radio and location services, clears networks, shows a
 * progress dialog and starts a system scan. readScanResults hides the dialog, sorts access points
 * by signal strength, and posts the list on networks or NO_AP_FOUND on errors. The scanning and
 * scanRequested flags link the two calls: results are read only after a scan this model started,
 * and once a scan's results have been read, startScan(false) does not start another. setValue
 * requires the main thread.
 */
package app.task;

import android.Manifest;
import android.content.Context;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Handler;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import com.zendeno.libs.core.AppCore;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.event.UiEvent;
import app.util.PermissionHelper;
import app.util.RadioControl;

public class WifiViewModel extends ViewModel {

    /**
     * From SDK 33 NEARBY_WIFI_DEVICES is required as well; the location and Wi-Fi state
     * permissions are required on every release.
     */
    public static String[] getRequiredPermissions() {
        return (Build.VERSION.SDK_INT >= 33) ?
        new String[]{ Manifest.permission.NEARBY_WIFI_DEVICES, Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_WIFI_STATE, Manifest.permission.CHANGE_WIFI_STATE }
        :
        new String[]{ Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_WIFI_STATE, Manifest.permission.CHANGE_WIFI_STATE };
    }

    public static class WifiViewModelFactory implements ViewModelProvider.Factory {

        @Override
        public <T extends ViewModel> T create(Class<T> modelClass) {
            return (T) new WifiViewModel();
        }
    }

    public enum WifiError {
        PERMISSIONS_NOT_GRANTED,
        WIFI_IS_DISABLED,
        LOCATION_IS_DISABLED,
        NO_AP_FOUND,
        UNKNOWN
    }

    public enum WifiAction {
        CANCEL_AND_CLOSE,
        SHOW_PROGRESS_DIALOG,
        HIDE_PROGRESS_DIALOG
    }

    public class WifiNetwork {
        public String ssid = "";
        public String label = "";
        public String security = "";
    }

    private MutableLiveData errors = new MutableLiveData();
    private MutableLiveData actions = new MutableLiveData();
    private MutableLiveData networks = new MutableLiveData();

    /**
     * True from the moment a scan is started here until the next readScanResults; results read
     * while it is false are ignored.
     */
    private boolean scanning = false;
    /**
     * Set once results have been read; while it is true, startScan(false) runs its checks but
     * starts no new scan, and startScan(true) clears it.
     */
    private boolean scanRequested = false;

    public void cancel() {
        actions.setValue(new UiEvent(WifiAction.CANCEL_AND_CLOSE));
    }

    public LiveData getActions() {
        return actions;
    }

    public LiveData getErrors() {
        return errors;
    }

    public LiveData getNetworks() {
        return networks;
    }

    public void readScanResults() {

        if (!scanning) {
            return;
        }

        // Clearing scanning first means a second call for the same scan returns at once.
        scanRequested = true;
        scanning = false;
        actions.setValue(new UiEvent(WifiAction.HIDE_PROGRESS_DIALOG));

        try {

            Context context = AppCore.getInstance().getApplicationContext();
            WifiManager wifi = (WifiManager)context.getSystemService(Context.WIFI_SERVICE);

            if (wifi == null)
                throw new Exception("Unable to get WiFiManager");

            // Sorts the list in place by level, the RSSI in dBm, in descending order: -45 comes
            // before -70.
            List<ScanResult> results = wifi.getScanResults();
            List<WifiNetwork> networks = new ArrayList<>();

            if (!results.isEmpty()) {

                // strongest signal first
                Collections.sort(results, (s1, s2) ->
                        Integer.compare(s2.level, s1.level));

                for (ScanResult ap : results) {

                    // Access points with no SSID are left out of the list.
                    if (ap.SSID == null || ap.SSID.isEmpty())
                        continue;

                    String BSSID = ap.BSSID.toUpperCase();
                    String network_type = RadioControl.getScanResultSecurity(ap);
                    String network_label = "";

                    // A level of exactly 0 gets no percentage. Otherwise calculateSignalLevel maps
                    // the RSSI onto 0 to 99, giving labels like "72% - <security> - <BSSID>", with
                    // the BSSID upper-cased.
                    if (ap.level != 0) {
                        int level = WifiManager.calculateSignalLevel(ap.level, 100);
                        network_label += level + "% - " + network_type + " - " + BSSID;
                    } else
                        network_label += network_type + " - " + BSSID;

                    WifiNetwork item = new WifiNetwork();
                    item.ssid = ap.SSID;
                    item.label = network_label;
                    item.security = network_type;
                    networks.add(item);

                }

            }

            // Finding only SSID-less access points also ends in NO_AP_FOUND; networks then keeps
            // the empty list set by startScan.
            if (!networks.isEmpty()) {
                this.networks.setValue(networks);
            } else
                errors.setValue(new UiEvent(WifiError.NO_AP_FOUND));

        } catch (Exception e) {
            AppCore.printException(e);
            errors.setValue(new UiEvent(WifiError.UNKNOWN));
        }

    }

    public void scanDelayed(int delay, boolean isSingleScan) {
        // new Handler() binds to the calling thread's Looper, so scanDelayed must be called from a
        // thread that has one, such as the main thread; performScan runs there after delay
        // milliseconds.
        Handler handler = new Handler();
        handler.postDelayed(() -> { performScan(isSingleScan); }, delay);
    }

    private void performScan(boolean isSingleScan) {
        startScan(isSingleScan);
    }

    /**
     * For example, startScan(true) clears scanRequested and, if every check passes, starts a scan.
     * readScanResults then sets scanRequested, so a later startScan(false) only re-checks and
     * stops. A failed check posts its error and leaves both flags unchanged.
     */
    public void startScan(boolean isSingleScan) {

        if (isSingleScan)
            scanRequested = false;

        // The dialog is hidden before any check, so an early return never leaves it showing.
        actions.setValue(new UiEvent(WifiAction.HIDE_PROGRESS_DIALOG));

        if (!PermissionHelper.arePermissionsGranted(getRequiredPermissions())) {
            errors.setValue(new UiEvent(WifiError.PERMISSIONS_NOT_GRANTED));
            return;
        }

        if (!RadioControl.isWifiEnabled()) {
            errors.setValue(new UiEvent(WifiError.WIFI_IS_DISABLED));
            return;
        }

        if (!RadioControl.isLocationEnabled()) {
            errors.setValue(new UiEvent(WifiError.LOCATION_IS_DISABLED));
            return;
        }

        if (!scanRequested) {
            try {
                Context context = AppCore.getInstance().getApplicationContext();
                WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
                if (wifi == null)
                    throw new Exception("Unable to get WiFiManager");
                // The old list is cleared before scanning, and scanning is set before
                // wifi.startScan() so that readScanResults accepts the results.
                networks.setValue(new ArrayList<>());
                actions.setValue(new UiEvent(WifiAction.SHOW_PROGRESS_DIALOG));
                scanning = true;
                wifi.startScan();
            } catch (Exception e) {
                AppCore.printException(e);
                errors.setValue(new UiEvent(WifiError.UNKNOWN));
            }
        }

    }

}
