/*
 * Lets the user pick a Wi-Fi network from a live scan and returns its SSID to the caller in a
 * "WiFiSSID" extra with RESULT_OK. onCreate calls checkPermissions, which asks for the three
 * permissions when they are not all held. Once they are, checkWifiEnabled sets up the item list,
 * list view and WifiManager, offers to switch Wi-Fi on, then calls startScan. startScan registers
 * scanResultsReceiver, shows a placeholder row and starts the scan. The results broadcast drives
 * updateScanResults, which rebuilds the rows strongest signal first, and tapping a row or its icon
 * ends the activity through onNetworkSelected.
 */
package com.zendeno.nfctasks;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.ListView;

import com.zendeno.lists.NetworkSelectionListener;
import com.zendeno.lists.WiFiNetworkAdapter;
import com.zendeno.lists.WiFiNetworkItem;
import com.zendeno.libs.commons.MessageHelper;
import com.zendeno.libs.commons.PermissionHelper;
import com.zendeno.libs.commons.WifiHelper;
import com.zendeno.libs.core.CoreConfig;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ScanWiFiNetworkActivity extends AppCompatActivity implements NetworkSelectionListener {

    /**
     * Passed to requestPermissions and matched in onRequestPermissionsResult; results carrying any
     * other code go to the superclass.
     */
    private final static int permissionRequestCode = 43;
    private ListView listView;
    private WifiManager wifiManager;
    private List<ScanResult> scanResults;
    private ArrayList<WiFiNetworkItem> items;
    private WiFiNetworkAdapter adapter;
    /**
     * Set once startScan registers the receiver, so onDestroy only tries to unregister after a
     * registration happened.
     */
    private boolean receiverRegistered = false;

    /**
     * onRequestPermissionsResult expects exactly three results in this order and needs every one
     * granted.
     */
    private static String[] wifiPermissions = {
            "android.permission.ACCESS_COARSE_LOCATION",
            "android.permission.ACCESS_FINE_LOCATION",
            "android.permission.ACCESS_WIFI_STATE"
    };

    /**
     * The id is the row's position among shown networks, with -1 used for the scanning placeholder
     * row.
     */
    private WiFiNetworkItem createItem(int id, int icon, String Title, String Description) {
        WiFiNetworkItem item = new WiFiNetworkItem();
        item.setId(id);
        item.setIcon(icon);
        item.setTitle(Title);
        item.setDescription(Description);
        return item;
    }

    private void checkPermissions()
    {
        // When the permissions are already held, go straight to the Wi-Fi check; otherwise an
        // explanation comes first, and only its button sends the system request, whose outcome
        // arrives in onRequestPermissionsResult.
        if(PermissionHelper.hasPermissions(wifiPermissions)) checkWifiEnabled(); else {
            new AlertDialog.Builder(this)
                    .setMessage(getString(R.string.perm_scan_wifi_message))
                    .setNegativeButton(getString(android.R.string.ok), (dialog, which) -> {
                        ActivityCompat.requestPermissions(this, wifiPermissions, permissionRequestCode);
                    })
                    .setIcon(R.drawable.police_icon)
                    .setTitle(getString(R.string.perm_default_title))
                    .show();
        }
    }

    private void checkWifiEnabled() {
        // items, listView and wifiManager are first set here rather than in onCreate, so startScan
        // and updateScanResults depend on this method having run. A reload from the menu comes
        // back through here and starts from a fresh empty list.
        items = new ArrayList<>();
        listView = (ListView) findViewById(R.id.mylistview_choose);
        wifiManager = (WifiManager) getApplicationContext().getSystemService(WIFI_SERVICE);
        if(!WifiHelper.isWifiEnabled()) {
            DialogInterface.OnClickListener dialogClickListener = (dialog, which) -> {
                switch (which){
                    case DialogInterface.BUTTON_POSITIVE:
                        WifiHelper.setWifiEnabled(true);
                        startScan();
                        break;
                    case DialogInterface.BUTTON_NEGATIVE:
                        // Declining closes the screen without setting a result.
                        finish();
                        break;
                }
            };
            new AlertDialog.Builder(this).setMessage(getString(R.string.msg_turn_on_wifi)).setPositiveButton(getString(R.string.yes), dialogClickListener)
                    .setNegativeButton(getString(R.string.no), dialogClickListener).setIcon(R.drawable.wifi_icon)
                    .setTitle(getString(R.string.title_turn_on_wifi)).show();
        } else {
            startScan();
        }
    }

    private void showLocationSettingsDialog() {
        // Only the positive button acts, by opening the system location settings; the close button
        // just dismisses the dialog and leaves the empty list showing.
        DialogInterface.OnClickListener dialogClickListener = (dialog, which) -> {
            switch (which){
                case DialogInterface.BUTTON_POSITIVE:
                    Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                    startActivity(intent);
                    break;
            }
        };
        new AlertDialog.Builder(this).setMessage(getString(R.string.perm_wifi_scan_location_settings_problem)).setPositiveButton(getString(R.string.perm_wifi_scan_location_settings_problem_go_settings), dialogClickListener)
                .setNegativeButton(getString(R.string.perm_wifi_scan_location_settings_problem_close), dialogClickListener).setIcon(R.drawable.wifi_icon)
                .setTitle(getString(R.string.perm_wifi_scan_location_settings_problem_title)).show();
    }

    @Override
    public void onNetworkSelected(WiFiNetworkItem Item) {
        // The row title holds the SSID; a null or empty title shows an error message and keeps the
        // screen open instead of returning a result.
        String SSID = Item.getTitle();
        if ((SSID == null) || (SSID.isEmpty())) {
            MessageHelper.show(ScanWiFiNetworkActivity.this, getString(R.string.error));
        } else {
            Intent returnIntent = new Intent();
            returnIntent.putExtra("WiFiSSID", SSID);
            setResult(RESULT_OK, returnIntent);
            finish();
            overridePendingTransition(R.anim.slide_right_in, R.anim.slide_right_out);
        }
    }

    @Override
    public void onNetworkIconClicked(WiFiNetworkItem Item) {
        // An icon tap is handled exactly like a row tap.
        onNetworkSelected(Item);
    }

    public void startScan() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION);
        // The receiver is registered before the scan starts so the results broadcast cannot arrive
        // unheard.
        registerReceiver(scanResultsReceiver, intentFilter);
        receiverRegistered = true;
        // Until results arrive, this placeholder is the only row; updateScanResults clears it
        // along with the rest of items.
        items.add(createItem(-1,R.drawable.wifi_icon,getString(R.string.title_scanning),getString(R.string.description_please_wait)));
        adapter = new WiFiNetworkAdapter(this.getApplicationContext(),items);
        adapter.setListener(this);
        listView.setAdapter(adapter);
        wifiManager.startScan();
        // The results are handled by scanResultsReceiver.
    }

    public void updateScanResults(){
        // List of SSID's found
        scanResults = wifiManager.getScanResults();

        // Clean the list
        items.clear();

        // With an empty result the list stays empty, and on API levels above 21 the
        // location-settings dialog is shown.
        if(scanResults.size() > 0) {

            // Sorting
            Collections.sort(scanResults, (scanResult1, scanResult2) -> {
                // Levels are dBm values, so sorting them in descending order puts -40 ahead of
                // -70, giving strongest first.
                if(scanResult1.level > scanResult2.level)
                {
                    return -1;
                } else if(scanResult1.level == scanResult2.level){
                    return 0;
                } else {
                    return 1;
                }
            });

            // id counts only the rows actually added, so entries with an empty SSID leave no gaps.
            // One SSID seen from several access points gives several rows, told apart by BSSID.
            int id = 0;
            for (ScanResult s : scanResults) {
                if (s.SSID != null && !s.SSID.isEmpty()) {
                    String BSSID =s.BSSID.toUpperCase();
                    String dbmDesc = BSSID;
                    // A level of 0 leaves only the BSSID; otherwise calculateSignalLevel maps the
                    // dBm onto 0..99, giving a description such as 72% followed by " - " and the
                    // BSSID.
                    if(s.level != 0) dbmDesc = wifiManager.calculateSignalLevel(s.level,100) + "% - " + dbmDesc;
                    items.add(createItem(id,R.drawable.wifi_icon, s.SSID, dbmDesc));
                    id++;
                }
            }

        } else {
            // No results: offer to open the location settings.
            if(Build.VERSION.SDK_INT > 21) showLocationSettingsDialog();

        }
        // A new adapter is built over the refilled list and swapped in, rather than the old one
        // being told of the change.
        adapter = new WiFiNetworkAdapter(this.getApplicationContext(),items);
        adapter.setListener(this);
        listView.setAdapter(adapter);
    }

    private final BroadcastReceiver scanResultsReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Only the scan-results action is handled, and each such broadcast triggers a full
            // rebuild of the list.
            if (WifiManager.SCAN_RESULTS_AVAILABLE_ACTION.equals(action))
            {
                updateScanResults();
            }
        }
    };

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.slide_right_in,R.anim.slide_right_out);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.scan_wifi_network_activity);

        Toolbar toolbar = (Toolbar) findViewById(R.id.my_awesome_toolbar);
        toolbar.setNavigationIcon(R.drawable.arrow_back_white);
        setSupportActionBar(toolbar);

        // Everything after the toolbar setup waits on the permission flow; the list is not shown
        // until checkWifiEnabled runs.
        checkPermissions();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        try {
            // The reload item appears only when CoreConfig.isRestricted() is false; an exception
            // from the check leaves it out, and true is still returned so the menu shows.
            if (!CoreConfig.isRestricted()) getMenuInflater().inflate(R.menu.reload_scanning, menu);
        } catch (Exception e){}
        return true;
    }

    @Override
    public void onDestroy() {
        // The flag skips unregistering a receiver that was never registered, and any exception
        // thrown while unregistering is ignored so super.onDestroy still runs.
        if(receiverRegistered) {
            try {
                unregisterReceiver(scanResultsReceiver);
            }catch(Exception ex){};
        }
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
            case R.id.action_reload:
                // Reload reruns the whole permission and Wi-Fi check, which clears the list and
                // starts a new scan.
                checkPermissions();
                break;
            case android.R.id.home:
                onBackPressed();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
        return true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if(requestCode == permissionRequestCode) {
            // The scan goes ahead only when all three are granted; a shorter array, including an
            // empty one, counts as a denial and shows the permission error dialog, given this
            // app's package name.
            if(grantResults.length == 3 && grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED && grantResults[2] == PackageManager.PERMISSION_GRANTED) {
                checkWifiEnabled();
            } else {
                PermissionHelper.showPermissionErrorDialog(this,R.drawable.police_icon,getString(R.string.perm_req_error_default_title),getString(R.string.perm_req_error_default_message),getString(R.string.perm_req_error_default_cancel_button),getString(R.string.perm_req_error_default_go_button),"com.zendeno.nfctasks");
            }
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }
}
