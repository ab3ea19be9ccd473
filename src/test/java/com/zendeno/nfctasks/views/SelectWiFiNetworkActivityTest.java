/*
 * Drives the Wi-Fi picker screen under Robolectric: setUp turns on location and grants the
 * location and Wi-Fi permissions, network builds fake scan results, and open launches the screen
 * and drains the main looper before returning. The tests check how scan results are filtered and
 * ordered, the SSID and security sent back, backing out, and the dialogs shown when Wi-Fi is off
 * or a permission is denied.
 */
package com.zendeno.nfctasks.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.os.Looper;

import androidx.recyclerview.widget.RecyclerView;

import com.zendeno.nfctasks.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class SelectWiFiNetworkActivityTest {

    private Application app;
    private WifiManager wifi;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
        // Location is on and every permission is granted, so each test starts where scanning is
        // allowed; the last test takes them away one at a time.
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setLocationEnabled(true);
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_WIFI_STATE, Manifest.permission.CHANGE_WIFI_STATE, Manifest.permission.NEARBY_WIFI_DEVICES);
    }

    private static ScanResult network(String ssid, String capabilities, int level) {
        ScanResult result = new ScanResult();
        result.SSID = ssid;
        // The BSSID is derived from the level: for -80 the Java remainder -80 % 10 is 0, giving
        // "aa:bb:cc:dd:ee:00".
        result.BSSID = "aa:bb:cc:dd:ee:0" + level % 10;
        result.capabilities = capabilities;
        result.level = level;
        return result;
    }

    private ActivityController<SelectWiFiNetworkActivity> open() {
        Intent intent = new Intent().setClassName("com.zendeno.nfctasks", SelectWiFiNetworkActivity.class.getName());
        ActivityController<SelectWiFiNetworkActivity> controller = Robolectric.buildActivity(SelectWiFiNetworkActivity.class, intent).setup().visible();
        // Idling runs whatever the activity posted to the main thread during start-up before the
        // caller inspects it.
        shadowOf(Looper.getMainLooper()).idle();
        return controller;
    }

    @Test
    public void listsScannedNetworksStrongestFirstAndReturnsTheChosenOne() {
        // Of three results, the one with an empty SSID is expected to be left out (two rows), and
        // the rest are sorted by level, so Cafe at -40 comes before Home at -80.
        shadowOf(wifi).setScanResults(Arrays.asList(network("Home", "[WPA2-PSK-CCMP]", -80), network("", "[ESS]", -30), network("Cafe", "[ESS]", -40)));
        Activity activity = open().get();

        // The broadcast reports a finished scan; idling delivers it to the activity's receiver
        // before the list is read.
        app.sendBroadcast(new Intent(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION));
        shadowOf(Looper.getMainLooper()).idle();

        RecyclerView list = activity.findViewById(R.id.my_list_view);
        // Measuring and laying out the list makes it bind rows; without that,
        // findViewHolderForAdapterPosition returns null.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        assertEquals(2, list.getAdapter().getItemCount());
        // Row 0 is the strongest network, Cafe.
        list.findViewHolderForAdapterPosition(0).itemView.performClick();

        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        Intent result = shadowOf(activity).getResultIntent();
        assertEquals("Cafe", result.getStringExtra("WiFiSSID"));
        // The capabilities "[ESS]" carry no WPA or WEP tag, and the screen reports them as "OPEN".
        assertEquals("OPEN", result.getStringExtra("WiFiSecurity"));
    }

    @Test
    public void backReturnsNothing() {
        SelectWiFiNetworkActivity activity = open().get();

        activity.getOnBackPressedDispatcher().onBackPressed();

        assertTrue(activity.isFinishing());
        // Backing out gives RESULT_CANCELED and no result intent.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
        assertNull(shadowOf(activity).getResultIntent());
    }

    @Test
    public void saysSoWhenWifiIsOffOrThePermissionIsMissing() {
        // With Wi-Fi off and all permissions granted, the Wi-Fi disabled dialog is expected.
        wifi.setWifiEnabled(false);
        open();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(app.getString(R.string.dialog_wifi_disabled_title), shadowOf(dialog).getTitle().toString());

        // Wi-Fi is still off here, so the check passes only if the permission dialog is the last
        // alert this second launch shows.
        shadowOf(app).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        open();
        dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(app.getString(R.string.perm_default_title), shadowOf(dialog).getTitle().toString());
    }
}
