/*
 * Checks the paired-device picker. setUp grants both Bluetooth permissions and gives the default
 * adapter one bonded device; each test then sets whether the adapter is enabled and opens the
 * activity with open(). Choosing the row returns its address with RESULT_OK, and back returns
 * RESULT_CANCELED with no data. When Bluetooth is off or a permission is missing, a dialog is
 * shown instead, identified by its title.
 */
package com.zendeno.nfctasks.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.os.Looper;

import androidx.recyclerview.widget.RecyclerView;

import com.zendeno.nfctasks.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowBluetoothDevice;

import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class SelectBluetoothDeviceActivityTest {

    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT);
        BluetoothDevice headset = ShadowBluetoothDevice.newInstance("00:11:22:AA:BB:CC");
        shadowOf(headset).setName("Headset");
        // The shadow adapter serves this set as the bonded devices, so the list has exactly one
        // entry.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setBondedDevices(Collections.singleton(headset));
    }

    private SelectBluetoothDeviceActivity open() {
        Intent intent = new Intent().setClassName("com.zendeno.nfctasks", SelectBluetoothDeviceActivity.class.getName());
        // visible() attaches the window so views can be clicked, and the looper is idled so
        // anything the activity posted while starting has run before the test looks.
        SelectBluetoothDeviceActivity activity = Robolectric.buildActivity(SelectBluetoothDeviceActivity.class, intent).setup().visible().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    @Test
    public void listsPairedDevicesAndReturnsTheChosenAddress() {
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        Activity activity = open();

        RecyclerView list = activity.findViewById(R.id.my_list_view);
        list.measure(0, 0);
        // A RecyclerView binds no view holders until it is measured and laid out; without this,
        // findViewHolderForAdapterPosition would return null.
        list.layout(0, 0, 1000, 2000);
        assertEquals(1, list.getAdapter().getItemCount());
        list.findViewHolderForAdapterPosition(0).itemView.performClick();

        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        // The address comes back under the extra BluetoothMacAddress, as the string the device was
        // created with.
        assertEquals("00:11:22:AA:BB:CC", shadowOf(activity).getResultIntent().getStringExtra("BluetoothMacAddress"));
    }

    @Test
    public void backReturnsNothing() {
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        SelectBluetoothDeviceActivity activity = open();

        activity.getOnBackPressedDispatcher().onBackPressed();

        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
        assertNull(shadowOf(activity).getResultIntent());
    }

    @Test
    public void asksToTurnBluetoothOnOrForThePermission() {
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(false);
        open();
        assertEquals(app.getString(R.string.title_turn_on_bluetooth), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());

        // Bluetooth is still off here; with the connect permission also denied, the latest dialog
        // shown carries the permission title.
        shadowOf(app).denyPermissions(Manifest.permission.BLUETOOTH_CONNECT);
        open();
        assertEquals(app.getString(R.string.perm_default_title), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
    }
}
