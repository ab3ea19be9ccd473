/*
 * Lets the user pick one of the Wi-Fi networks already saved on the device and returns its SSID in
 * a "WiFiSSID" extra with RESULT_OK. onCreate looks up the list view and checks that Wi-Fi is on,
 * offering to enable it, before loadConfiguredNetworks reads the saved configurations. Each
 * configuration is labelled with its security type and the rows are shown sorted by name. A menu
 * action opens ScanWiFiNetworkActivity with request code 85, and a non-empty SSID it returns is
 * passed straight back to this activity's caller.
 */
package com.zendeno.nfctasks;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.ListView;

import com.zendeno.lists.NetworkSelectionListener;
import com.zendeno.lists.WiFiNetworkAdapter;
import com.zendeno.lists.WiFiNetworkItem;
import com.zendeno.libs.commons.MessageHelper;
import com.zendeno.libs.commons.WifiHelper;
import com.zendeno.libs.core.CoreConfig;
import com.zendeno.libs.core.WDCore;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class SelectWiFiNetworkActivity extends AppCompatActivity implements NetworkSelectionListener {

    private ListView listView;
    private WifiManager wifiManager;
    /**
     * Replaced by a fresh read each time loadConfiguredNetworks runs.
     */
    private List<WifiConfiguration> configuredNetworks;
    private WiFiNetworkAdapter adapter;

    private WiFiNetworkItem createItem(int id, int icon, String Title, String Description) {
        WiFiNetworkItem item = new WiFiNetworkItem();
        item.setId(id);
        item.setIcon(icon);
        item.setTitle(Title);
        item.setDescription(Description);
        return item;
    }

    /**
     * Needs listView already set, as onCreate does before calling this.
     */
    private void checkWifiEnabled() {
        if(!WifiHelper.isWifiEnabled()) {
            DialogInterface.OnClickListener dialogClickListener = (dialog, which) -> {
                switch (which){
                    case DialogInterface.BUTTON_POSITIVE:
                        WifiHelper.setWifiEnabled(true);
                        // The read of saved networks is delayed 1500 ms after the enable request,
                        // so it runs once Wi-Fi has had time to switch on.
                        new Handler().postDelayed(
                                () -> loadConfiguredNetworks(),
                                1500);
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
            loadConfiguredNetworks();
        }
    }

    @Override
    public void onNetworkSelected(WiFiNetworkItem Item) {
        String SSID = Item.getTitle();
        // The row title is the cleaned SSID; a null or empty one shows an error message and keeps
        // the screen open.
        if ((SSID == null) || (SSID.isEmpty())) {
            MessageHelper.show(SelectWiFiNetworkActivity.this, getString(R.string.error));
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

    public void loadConfiguredNetworks() {
        ArrayList<WiFiNetworkItem> items = new ArrayList<>();
        // Any exception while reading or binding, including one from calling size() on a null
        // list, is logged and shown as a generic error, leaving the previous list in place.
        try {
            wifiManager = (WifiManager) this.getApplicationContext().getSystemService(WIFI_SERVICE);
            configuredNetworks = wifiManager.getConfiguredNetworks();
            int id = 0;
            if(configuredNetworks.size() > 0) {
                for (WifiConfiguration c : configuredNetworks) {
                    if(c.SSID != null && !c.SSID.isEmpty()) {
                        // Every double-quote character is removed, so a saved SSID of Home wrapped
                        // in quotes shows as plain Home.
                        String SSID = c.SSID.replace("\"", "");
                        // Any security code other than 1 or 2 keeps this OPEN label.
                        String Security = "OPEN";

                        // 1 = WEP, 2 = WPA
                        switch (WifiHelper.getSecurity(c)) {
                            case 1:
                                Security = "WEP";
                                break;
                            case 2:
                                // Within the WPA family, a configuration allowing the RSN protocol
                                // is labelled WPA2 and any other is labelled WPA.
                                Security = c.allowedProtocols.get(WifiConfiguration.Protocol.RSN) ? "WPA2" : "WPA";
                                break;
                        }

                        items.add(createItem(id, R.drawable.wifi_icon, SSID, Security));
                        id++;
                    }
                }

                // Sort network list
                Collections.sort(items, (o1, o2) -> o1.getTitle().toLowerCase().compareTo(o2.getTitle().toLowerCase()));
            }

            // The adapter is bound even when nothing was added, so a device with no saved networks
            // shows an empty list.
            adapter = new WiFiNetworkAdapter(this.getApplicationContext(), items);
            adapter.setListener(this);
            listView.setAdapter(adapter);
        } catch(Exception ex) {
            WDCore.logException(ex);
            MessageHelper.show(this, getString(R.string.error));
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK for request code 85 is handled; a cancelled scan or an empty SSID leaves
        // this screen open for another choice.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 85:
                    String SSID = data.getStringExtra("WiFiSSID");
                    if ((SSID != null) && (!SSID.isEmpty())) {
                        Intent returnIntent = new Intent();
                        returnIntent.putExtra("WiFiSSID", SSID);
                        setResult(RESULT_OK, returnIntent);
                        finish();
                        overridePendingTransition(R.anim.slide_right_in, R.anim.slide_right_out);
                    }
                    break;
            }
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.slide_right_in,R.anim.slide_right_out);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.select_wifi_network_activity);

        Toolbar toolbar = (Toolbar) findViewById(R.id.my_awesome_toolbar);
        toolbar.setNavigationIcon(R.drawable.arrow_back_white);
        setSupportActionBar(toolbar);

        listView = (ListView) findViewById(R.id.mylistview_choose);
        checkWifiEnabled();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        try {
            // The scan item appears only when CoreConfig.isRestricted() is false; an exception
            // from the check leaves it out, and true is still returned so the menu shows.
            if (!CoreConfig.isRestricted()) getMenuInflater().inflate(R.menu.open_scanning, menu);
        } catch (Exception e){}
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
            case R.id.action_scan:
                Intent intent1 = new Intent(SelectWiFiNetworkActivity.this, ScanWiFiNetworkActivity.class);
                // The scan screen's choice comes back through onActivityResult under this same
                // code 85.
                startActivityForResult(intent1, 85);
                overridePendingTransition(R.anim.slide_left_in, R.anim.slide_left_out);
                break;
            case android.R.id.home:
                onBackPressed();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
        return true;
    }

}
