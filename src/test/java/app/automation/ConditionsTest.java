/*
 * Checks that conditions read device state, settings, user variables and servers, and turn a label
 * into a true or false verdict. Each condition runs through holds, which requires the empty report
 * that conditions give and then reads the verdict from the condition's state. Labels mostly end in
 * a flag: 1 makes a match hold and 0 inverts it. Comparison fields use 0 for less-than and 1 for
 * greater-than, and both are strict. Device state is set through system services or Robolectric
 * shadows before each run, and a malformed label must still report while leaving the condition
 * false.
 */
package app.automation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.UiModeManager;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.AudioManager;
import android.net.wifi.WifiManager;
import android.nfc.NfcAdapter;
import android.os.BatteryManager;
import android.os.PowerManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Proxy;
import java.net.InetSocketAddress;
import java.util.Collections;

import app.base.BaseAction;
import di.AppContainer;

@RunWith(RobolectricTestRunner.class)
public class ConditionsTest {

    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Any report other than the empty one fails the test; the verdict is the enabled flag of the
     * condition's state.
     */
    private static boolean holds(BaseAction condition, String label) {
        assertEquals("", TaskRun.run(condition, label));
        return condition.getState().isEnabled();
    }

    @Test
    public void stateConditionsReadTheDevice() {
        // Hex label, two bits: the wanted state, then whether a match makes the condition true.
        assertFalse(holds(new BluetoothStateCondition(), "3"));
        BluetoothAdapter.getDefaultAdapter().enable();
        assertTrue(holds(new BluetoothStateCondition(), "3"));
        assertFalse(holds(new BluetoothStateCondition(), "2"));
        // Bluetooth is now on and "0" wants it off with an inverting flag, so the mismatch makes
        // it true.
        assertTrue(holds(new BluetoothStateCondition(), "0"));

        // With Wi-Fi off the device is on no network: "not connected to Home" holds
        ((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setWifiEnabled(false);
        assertTrue(holds(new WifiNetworkCondition(), "Home|0"));
        assertFalse(holds(new WifiNetworkCondition(), "Home|1"));

        AppContainer.getInstance().variableRepository.updateValue("door", "open");
        // The placeholder resolves to open before the comparison.
        assertTrue(holds(new ValueEqualsCondition(), "{VAR_door}|open|1"));
        assertFalse(holds(new ValueEqualsCondition(), "{VAR_door}|closed|1"));
    }

    @Test
    public void comparisonsAreStrictAndTheFlagInvertsThem() {
        AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 5, 0);
        // With volume 5, "0|6|1" asks 5 < 6, which is true, and "1|6|1" asks 5 > 6, which is
        // false. "1|5|1" asks 5 > 5, false because equality fails. "0|5|0" inverts 5 < 5, so it is
        // true.
        assertTrue(holds(new MusicVolumeCondition(), "0|6|1"));
        assertFalse(holds(new MusicVolumeCondition(), "1|6|1"));
        assertFalse(holds(new MusicVolumeCondition(), "1|5|1"));
        assertTrue(holds(new MusicVolumeCondition(), "0|5|0"));
    }

    @Test
    public void malformedLabelsStillReport() {
        // A URL with no further fields is malformed; each condition still reports empty and stays
        // false.
        assertFalse(holds(new HttpGetCondition(), "http://localhost/only-a-url"));
        assertFalse(holds(new WebsiteReachableCondition(), "http://localhost/only-a-url"));
        assertFalse(holds(new MusicVolumeCondition(), "loud"));
    }

    @Test
    public void twoBitConditionsFollowTheStateTheyRead() {
        // Hex label: "3" = expect on and match, "2" = expect on and invert, "1" = expect off.
        ((UiModeManager) app.getSystemService(Context.UI_MODE_SERVICE)).enableCarMode(0);
        assertTrue(holds(new CarModeCondition(), "3"));
        assertFalse(holds(new CarModeCondition(), "2"));
        assertFalse(holds(new CarModeCondition(), "1"));
        // A malformed label still reports, and leaves the condition inactive.
        assertFalse(holds(new CarModeCondition(), "zz"));

        ContentResolver resolver = app.getContentResolver();
        // Brightness mode starts as manual, which "1" (want off, match) accepts.
        assertTrue(holds(new BrightnessModeCondition(), "1"));
        Settings.System.putInt(resolver, Settings.System.SCREEN_BRIGHTNESS_MODE, Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC);
        // Once the mode is automatic, the on-state "3" holds.
        assertTrue(holds(new BrightnessModeCondition(), "3"));

        assertFalse(holds(new BatterySaverCondition(), "3"));
        shadowOf((PowerManager) app.getSystemService(Context.POWER_SERVICE)).setIsPowerSaveMode(true);
        assertTrue(holds(new BatterySaverCondition(), "3"));

        ContentResolver.setMasterSyncAutomatically(false);
        assertFalse(holds(new SyncStateCondition(), "3"));
        ContentResolver.setMasterSyncAutomatically(true);
        assertTrue(holds(new SyncStateCondition(), "3"));

        // The feature flag is set first so getDefaultAdapter yields an adapter whose shadow can be
        // switched on and off.
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_NFC, true);
        shadowOf(NfcAdapter.getDefaultAdapter(app)).setEnabled(false);
        assertFalse(holds(new NfcStateCondition(), "3"));
        shadowOf(NfcAdapter.getDefaultAdapter(app)).setEnabled(true);
        assertTrue(holds(new NfcStateCondition(), "3"));
        // Android Beam is gone from this Android version, so it reads as off.
        assertTrue(holds(new NfcBeamCondition(), "1"));
    }

    @Test
    public void thresholdConditionsCompareStrictly() {
        // Brightness 200 against 150: greater holds, less fails, inverted less holds, and 200 >
        // 200 fails because the comparison is strict.
        Settings.System.putInt(app.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 200);
        assertTrue(holds(new BrightnessLevelCondition(), "1|150|1"));
        assertFalse(holds(new BrightnessLevelCondition(), "0|150|1"));
        assertTrue(holds(new BrightnessLevelCondition(), "0|150|0"));
        assertFalse(holds(new BrightnessLevelCondition(), "1|200|1"));

        // Sent sticky so the reading is present whenever the condition asks; the extra is in
        // tenths of a degree, so 412 is 41.2.
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_TEMPERATURE, 412));
        // 41.2 > 41 holds and 41.2 > 42 does not; "many" is no number, so even the inverting flag
        // leaves the condition false.
        assertTrue(holds(new BatteryTempCondition(), "1|41|1"));
        assertFalse(holds(new BatteryTempCondition(), "1|42|1"));
        assertFalse(holds(new BatteryTempCondition(), "1|many|0"));
    }

    @Test
    public void valueConditionsMatchTheDeviceValue() {
        // The shadow supplies the IMEI that the condition reads.
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setImei("356938035643809");
        assertTrue(holds(new ImeiCondition(), "356938035643809|1"));
        assertFalse(holds(new ImeiCondition(), "111111111111111|1"));
        // Flag 0 turns the mismatch into true.
        assertTrue(holds(new ImeiCondition(), "111111111111111|0"));

        // As SoundProfileTask numbers them: 0 mute, 1 vibrate, 2 normal.
        ((AudioManager) app.getSystemService(Context.AUDIO_SERVICE)).setRingerMode(AudioManager.RINGER_MODE_VIBRATE);
        // The ringer was set to vibrate, which is 1 in this numbering, so "1|1" holds and "2|1"
        // does not.
        assertTrue(holds(new SoundProfileCondition(), "1|1"));
        assertFalse(holds(new SoundProfileCondition(), "2|1"));
    }

    @Test
    public void variableConditionsReadTheUserVariables() {
        // Stored as text; NumberCompareCondition has to parse it as a number.
        AppContainer.getInstance().variableRepository.updateValue("count", "7");
        assertTrue(holds(new VariableDefinedCondition(), "{VAR_count}|1"));
        assertFalse(holds(new VariableDefinedCondition(), "{VAR_other}|1"));
        // Flag 0 inverts the check, so a name with no defined value holds.
        assertTrue(holds(new VariableDefinedCondition(), "other|0"));

        // 7 > 5 holds, 7 < 5 fails, 7 < 7.5 holds because decimals parse, and the inverted 7 > 5
        // fails.
        assertTrue(holds(new NumberCompareCondition(), "{VAR_count}|1|5|1"));
        assertFalse(holds(new NumberCompareCondition(), "{VAR_count}|0|5|1"));
        assertTrue(holds(new NumberCompareCondition(), "{VAR_count}|0|7.5|1"));
        assertFalse(holds(new NumberCompareCondition(), "{VAR_count}|1|5|0"));
        // An unknown variable is no number: reported, left inactive.
        assertFalse(holds(new NumberCompareCondition(), "{VAR_other}|1|5|0"));
    }

    @Test
    public void httpStatusCodeConditionAsksTheServer() throws Exception {
        // Port 0 lets the system pick a free port, which is read back when building the URL.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            // A length of -1 sends the 404 with no body.
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
        });
        server.start();
        try {
            String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/missing";
            // Flag 1 wants the response code to equal the given one; 0 inverts that.
            assertTrue(holds(new HttpResponseCodeCondition(), url + "|404|1"));
            assertFalse(holds(new HttpResponseCodeCondition(), url + "|200|1"));
            assertTrue(holds(new HttpResponseCodeCondition(), url + "|200|0"));
        } finally {
            // Runs even when an assertion fails, so the port is always released.
            server.stop(0);
        }
    }

    @Test
    public void bluetoothDeviceConditionAsksTheProfile() {
        BluetoothAdapter adapter = ((BluetoothManager) app.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
        shadowOf(adapter).setEnabled(true);
        BluetoothDevice headset = adapter.getRemoteDevice("00:11:22:33:44:55");
        // A profile whose only connected device is the headset.
        BluetoothProfile proxy = (BluetoothProfile) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{BluetoothProfile.class}, 
                (object, method, args) -> method.getName().equals("equals") ? object == args[0] : Collections.singletonList(headset));

        // The proxy answers equals by identity and every other method with a list holding only the
        // headset. It is installed again before each check that should see it; the third check
        // runs without one and finds no connected device.
        shadowOf(adapter).setProfileProxy(BluetoothProfile.A2DP, proxy);
        assertTrue(holds(new BluetoothDeviceConnectedCondition(), "00:11:22:33:44:55|1"));
        shadowOf(adapter).setProfileProxy(BluetoothProfile.A2DP, proxy);
        assertFalse(holds(new BluetoothDeviceConnectedCondition(), "66:77:88:99:AA:BB|1"));
        // No profile service: the device counts as not connected, and the condition still reports.
        assertTrue(holds(new BluetoothDeviceConnectedCondition(), "00:11:22:33:44:55|0"));
        shadowOf(adapter).setEnabled(false);
        // With the adapter off the headset counts as disconnected, even under flag 1.
        assertFalse(holds(new BluetoothDeviceConnectedCondition(), "00:11:22:33:44:55|1"));
    }
}
