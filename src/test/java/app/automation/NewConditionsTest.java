package app.automation;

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

/**
 * The conditions TaskFactory names for car mode, brightness, battery, sync, NFC, sound profile,
 * IMEI, variables, HTTP status and Bluetooth connection, run live as the tag runner runs them.
 */
@RunWith(RobolectricTestRunner.class)
public class NewConditionsTest {

    private final Application app = RuntimeEnvironment.getApplication();

    private static boolean active(BaseAction condition, String label) {
        TaskRun.run(condition, label);
        return condition.getState().isEnabled();
    }

    @Test
    public void twoBitConditionsFollowTheStateTheyRead() {
        // Hex label: "3" = expect on and match, "2" = expect on and invert, "1" = expect off.
        ((UiModeManager) app.getSystemService(Context.UI_MODE_SERVICE)).enableCarMode(0);
        assertTrue(active(new BluetoothStateCondition(), "3"));
        assertFalse(active(new BluetoothStateCondition(), "2"));
        assertFalse(active(new BluetoothStateCondition(), "1"));
        // A malformed label still reports, and leaves the condition inactive.
        assertFalse(active(new BluetoothStateCondition(), "zz"));

        ContentResolver resolver = app.getContentResolver();
        assertTrue(active(new WifiStateCondition(), "1"));
        Settings.System.putInt(resolver, Settings.System.SCREEN_BRIGHTNESS_MODE, Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC);
        assertTrue(active(new WifiStateCondition(), "3"));

        assertFalse(active(new BatterySaverCondition(), "3"));
        shadowOf((PowerManager) app.getSystemService(Context.POWER_SERVICE)).setIsPowerSaveMode(true);
        assertTrue(active(new BatterySaverCondition(), "3"));

        ContentResolver.setMasterSyncAutomatically(false);
        assertFalse(active(new ConditionFlagState(), "3"));
        ContentResolver.setMasterSyncAutomatically(true);
        assertTrue(active(new ConditionFlagState(), "3"));

        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_NFC, true);
        shadowOf(NfcAdapter.getDefaultAdapter(app)).setEnabled(false);
        assertFalse(active(new ConditionRadioState(), "3"));
        shadowOf(NfcAdapter.getDefaultAdapter(app)).setEnabled(true);
        assertTrue(active(new ConditionRadioState(), "3"));
        // Android Beam is gone from this Android version, so it reads as off.
        assertTrue(active(new RadioStateCondition(), "1"));
    }

    @Test
    public void thresholdConditionsCompareStrictly() {
        Settings.System.putInt(app.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 200);
        assertTrue(active(new BatteryLevelCondition(), "1|150|1"));
        assertFalse(active(new BatteryLevelCondition(), "0|150|1"));
        assertTrue(active(new BatteryLevelCondition(), "0|150|0"));
        assertFalse(active(new BatteryLevelCondition(), "1|200|1"));

        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_TEMPERATURE, 412));
        assertTrue(active(new BatteryTempCondition(), "1|41|1"));
        assertFalse(active(new BatteryTempCondition(), "1|42|1"));
        assertFalse(active(new BatteryTempCondition(), "1|many|0"));
    }

    @Test
    public void valueConditionsMatchTheDeviceValue() {
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setImei("356938035643809");
        assertTrue(active(new ValueMatchCondition(), "356938035643809|1"));
        assertFalse(active(new ValueMatchCondition(), "111111111111111|1"));
        assertTrue(active(new ValueMatchCondition(), "111111111111111|0"));

        // As SoundProfileTask numbers them: 0 mute, 1 vibrate, 2 normal.
        ((AudioManager) app.getSystemService(Context.AUDIO_SERVICE)).setRingerMode(AudioManager.RINGER_MODE_VIBRATE);
        assertTrue(active(new SoundProfileCondition(), "1|1"));
        assertFalse(active(new SoundProfileCondition(), "2|1"));
    }

    @Test
    public void variableConditionsReadTheUserVariables() {
        AppContainer.getInstance().variableRepository.updateValue("count", "7");
        assertTrue(active(new VariableDefinedCondition(), "{VAR_count}|1"));
        assertFalse(active(new VariableDefinedCondition(), "{VAR_other}|1"));
        assertTrue(active(new VariableDefinedCondition(), "other|0"));

        assertTrue(active(new NumberCompareCondition(), "{VAR_count}|1|5|1"));
        assertFalse(active(new NumberCompareCondition(), "{VAR_count}|0|5|1"));
        assertTrue(active(new NumberCompareCondition(), "{VAR_count}|0|7.5|1"));
        assertFalse(active(new NumberCompareCondition(), "{VAR_count}|1|5|0"));
        // An unknown variable is no number: reported, left inactive.
        assertFalse(active(new NumberCompareCondition(), "{VAR_other}|1|5|0"));
    }

    @Test
    public void httpStatusCodeConditionAsksTheServer() throws Exception {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
        });
        server.start();
        try {
            String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/missing";
            assertTrue(active(new HttpResponseCodeCondition(), url + "|404|1"));
            assertFalse(active(new HttpResponseCodeCondition(), url + "|200|1"));
            assertTrue(active(new HttpResponseCodeCondition(), url + "|200|0"));
        } finally {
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

        shadowOf(adapter).setProfileProxy(BluetoothProfile.A2DP, proxy);
        assertTrue(active(new BluetoothDeviceConnectedCondition(), "00:11:22:33:44:55|1"));
        shadowOf(adapter).setProfileProxy(BluetoothProfile.A2DP, proxy);
        assertFalse(active(new BluetoothDeviceConnectedCondition(), "66:77:88:99:AA:BB|1"));
        // No profile service: the device counts as not connected, and the condition still reports.
        assertTrue(active(new BluetoothDeviceConnectedCondition(), "00:11:22:33:44:55|0"));
        shadowOf(adapter).setEnabled(false);
        assertFalse(active(new BluetoothDeviceConnectedCondition(), "00:11:22:33:44:55|1"));
    }
}
