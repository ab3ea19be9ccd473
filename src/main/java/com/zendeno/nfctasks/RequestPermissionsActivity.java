/*
 * Shows one status row per permission group and lets the user repair each one. A static list of
 * permission names is mapped to group ids through PermissionGroups. refreshPermissionStatus marks
 * a row with the fix text and color when any permission in its group is not granted, and with the
 * ok text otherwise. Fix buttons for ordinary groups request the group's missing permissions at
 * runtime, or open the app's system details page when none are missing. The write-settings,
 * usage-stats and do-not-disturb buttons open their own system settings screens instead. Both a
 * permission result and any activity result refresh the rows.
 */
package com.zendeno.nfctasks;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.zendeno.libs.commons.MessageHelper;
import com.zendeno.libs.commons.PermissionsHelper;
import com.zendeno.libs.core.WDCore;
import com.zendeno.libs.permissions.groups.PermissionGroups;

import java.util.ArrayList;
import java.util.Iterator;

public class RequestPermissionsActivity extends AppCompatActivity {

    /**
     * Shared by all instances and filled once when the class loads. Its order sets the order of
     * permissions in each runtime request and in the log.
     */
    private static java.util.ArrayList<String> permissionNames = new ArrayList();

    /**
     * Each status view shows one group's state and is written by refreshPermissionStatus. All of
     * them must be bound in onCreate before the first refresh.
     */
    private TextView calendarStatus;
    private TextView cameraStatus;
    private TextView contactStatus;
    private TextView locationStatus;
    private TextView microphoneStatus;
    private TextView phoneStatus;
    private TextView storageStatus;
    private TextView writeSettingsStatus;
    private TextView variousStatus;
    private TextView usageStatsStatus;
    private TextView doNotDisturbStatus;

    static {
        permissionNames.add("android.permission.NFC");
        permissionNames.add("android.permission.ACCESS_WIFI_STATE");
        permissionNames.add("android.permission.CHANGE_WIFI_STATE");
        permissionNames.add("android.permission.ACCESS_NETWORK_STATE");
        permissionNames.add("android.permission.CHANGE_NETWORK_STATE");
        permissionNames.add("android.permission.BLUETOOTH_ADMIN");
        permissionNames.add("android.permission.BLUETOOTH");
        permissionNames.add("android.permission.WRITE_SETTINGS");
        permissionNames.add("android.permission.READ_CALENDAR");
        permissionNames.add("android.permission.WRITE_CALENDAR");
        permissionNames.add("android.permission.WRITE_SECURE_SETTINGS");
        permissionNames.add("android.permission.READ_PHONE_STATE");
        permissionNames.add("android.permission.CAMERA");
        permissionNames.add("android.permission.WAKE_LOCK");
        permissionNames.add("com.android.alarm.permission.SET_ALARM");
        permissionNames.add("android.permission.VIBRATE");
        permissionNames.add("android.permission.READ_SYNC_SETTINGS");
        permissionNames.add("android.permission.WRITE_SYNC_SETTINGS");
        permissionNames.add("android.permission.INTERNET");
        permissionNames.add("android.permission.WRITE_EXTERNAL_STORAGE");
        permissionNames.add("android.permission.GET_ACCOUNTS");
        permissionNames.add("android.permission.USE_CREDENTIALS");
        permissionNames.add("android.permission.DISABLE_KEYGUARD");
        permissionNames.add("android.permission.KILL_BACKGROUND_PROCESSES");
        permissionNames.add("android.permission.RECEIVE_BOOT_COMPLETED");
        permissionNames.add("android.permission.EXPAND_STATUS_BAR");
        permissionNames.add("android.permission.CALL_PHONE");
        permissionNames.add("android.permission.SET_WALLPAPER");
        permissionNames.add("android.permission.MODIFY_AUDIO_SETTINGS");
        // SET_TIME_ZONE is listed only below API level 26, so on newer devices it never flags a
        // row or joins a request.
        if (Build.VERSION.SDK_INT < 26) {
            permissionNames.add("android.permission.SET_TIME_ZONE");
        }
        permissionNames.add("android.permission.ACCESS_NOTIFICATION_POLICY");
        permissionNames.add("android.permission.RECORD_AUDIO");
        permissionNames.add("android.permission.PACKAGE_USAGE_STATS");
        permissionNames.add("android.permission.ACCESS_COARSE_LOCATION");
        permissionNames.add("android.permission.ACCESS_FINE_LOCATION");
    }

    // Returns the not yet granted permissions of the given group, or null if there are none.
    private String[] getMissingPermissions(int groupId) {
        java.util.ArrayList<String> permList = new ArrayList();
        Iterator it = permissionNames.iterator();
        while (it.hasNext()) {
            String permName = (String) it.next();
            // A permission counts only if it is both in the requested group and ungranted. For
            // example, with two group-1 names where only the second is missing, the result holds
            // just the second.
            if (PermissionGroups.getGroupId(permName) == groupId && !PermissionsHelper.isPermissionGranted(permName)) {
                permList.add(permName);
            }
        }
        // Returning null rather than an empty array is what lets each fix button choose between a
        // runtime request and the app details page.
        if (permList.size() > 0) {
            return (String[]) permList.toArray(new String[permList.size()]);
        }
        return null;
    }

    private void refreshPermissionStatus() {
        // Holds the group id of every ungranted permission, repeats included. Only membership is
        // tested below, so one missing permission is enough to flag its group.
        java.util.ArrayList<Integer> list = new ArrayList();
        Iterator it = permissionNames.iterator();
        while (it.hasNext()) {
            String permName = (String) it.next();
            if (!PermissionsHelper.isPermissionGranted(permName)) {
                list.add(Integer.valueOf(PermissionGroups.getGroupId(permName)));
                // Logs each ungranted permission with its group id through WDCore, so the log
                // shows why a row is flagged.
                WDCore.logMessage("Not granted permission: " + permName + " (groupID:" + String.valueOf(PermissionGroups.getGroupId(permName)) +")");
            }
        }
        // Both colors are resolved from resources once per refresh and reused for every row.
        int nokColor = ContextCompat.getColor(this, R.color.app_perm_nok_color);
        int okColor = ContextCompat.getColor(this, R.color.app_perm_ok_color);
        // Rows map to group ids as follows: 1 calendar, 2 camera, 3 contacts, 4 location, 5
        // microphone, 6 phone, 10 write settings, 11 usage stats, 12 do not disturb, 9 storage and
        // -1 various. An ungranted permission in any other group leaves every row showing ok.
        if (list.contains(Integer.valueOf(1))) {
            this.calendarStatus.setText(R.string.perm_button_fix);
            this.calendarStatus.setTextColor(nokColor);
        } else {
            this.calendarStatus.setText(R.string.perm_button_ok);
            this.calendarStatus.setTextColor(okColor);
        }
        if (list.contains(Integer.valueOf(2))) {
            this.cameraStatus.setText(R.string.perm_button_fix);
            this.cameraStatus.setTextColor(nokColor);
        } else {
            this.cameraStatus.setText(R.string.perm_button_ok);
            this.cameraStatus.setTextColor(okColor);
        }
        if (list.contains(Integer.valueOf(3))) {
            this.contactStatus.setText(R.string.perm_button_fix);
            this.contactStatus.setTextColor(nokColor);
        } else {
            this.contactStatus.setText(R.string.perm_button_ok);
            this.contactStatus.setTextColor(okColor);
        }
        if (list.contains(Integer.valueOf(4))) {
            this.locationStatus.setText(R.string.perm_button_fix);
            this.locationStatus.setTextColor(nokColor);
        } else {
            this.locationStatus.setText(R.string.perm_button_ok);
            this.locationStatus.setTextColor(okColor);
        }
        if (list.contains(Integer.valueOf(5))) {
            this.microphoneStatus.setText(R.string.perm_button_fix);
            this.microphoneStatus.setTextColor(nokColor);
        } else {
            this.microphoneStatus.setText(R.string.perm_button_ok);
            this.microphoneStatus.setTextColor(okColor);
        }
        if (list.contains(Integer.valueOf(6))) {
            this.phoneStatus.setText(R.string.perm_button_fix);
            this.phoneStatus.setTextColor(nokColor);
        } else {
            this.phoneStatus.setText(R.string.perm_button_ok);
            this.phoneStatus.setTextColor(okColor);
        }
        if (list.contains(Integer.valueOf(10))) {
            this.writeSettingsStatus.setText(R.string.perm_button_fix);
            this.writeSettingsStatus.setTextColor(nokColor);
        } else {
            this.writeSettingsStatus.setText(R.string.perm_button_ok);
            this.writeSettingsStatus.setTextColor(okColor);
        }
        if (list.contains(Integer.valueOf(11))) {
            this.usageStatsStatus.setText(R.string.perm_button_fix);
            this.usageStatsStatus.setTextColor(nokColor);
        } else {
            this.usageStatsStatus.setText(R.string.perm_button_ok);
            this.usageStatsStatus.setTextColor(okColor);
        }
        if (list.contains(Integer.valueOf(12))) {
            this.doNotDisturbStatus.setText(R.string.perm_button_fix);
            this.doNotDisturbStatus.setTextColor(nokColor);
        } else {
            this.doNotDisturbStatus.setText(R.string.perm_button_ok);
            this.doNotDisturbStatus.setTextColor(okColor);
        }
        if (list.contains(Integer.valueOf(9))) {
            this.storageStatus.setText(R.string.perm_button_fix);
            this.storageStatus.setTextColor(nokColor);
        } else {
            this.storageStatus.setText(R.string.perm_button_ok);
            this.storageStatus.setTextColor(okColor);
        }
        // The early return only skips the ok branch; this is the last row, so nothing else remains
        // to update.
        if (list.contains(Integer.valueOf(-1))) {
            this.variousStatus.setText(R.string.perm_button_fix);
            this.variousStatus.setTextColor(nokColor);
            return;
        }
        this.variousStatus.setText(R.string.perm_button_ok);
        this.variousStatus.setTextColor(okColor);
    }

    /**
     * Opens this app's system details page with request code 5. If it cannot be started, the
     * exception is only logged and the rows stay as they were.
     */
    private void openAppSettings() {
        try {
            startActivityForResult(new Intent("android.settings.APPLICATION_DETAILS_SETTINGS", Uri.fromParts("package", getPackageName(), null)), 5);
        } catch (Exception e) {
            WDCore.logException(e);
        }
    }

    /**
     * Refreshes for every request code (2 to 5), since any settings screen opened here may have
     * changed what is granted.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent dataIntent) {
        super.onActivityResult(requestCode, resultCode, dataIntent);
        refreshPermissionStatus();
    }

    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.slide_right_in, R.anim.slide_right_out);
    }

    /**
     * This is the pattern for every runtime fix button. The group's missing permissions go into
     * one runtime request with code 1, and its answer arrives in onRequestPermissionsResult. When
     * none are missing, the row already shows ok, so the button opens the app details page
     * instead.
     */
    public void onButtonClickFixCalendar(View view) {
        String[] missingPerm = getMissingPermissions(1);
        if (missingPerm != null) {
            ActivityCompat.requestPermissions(this, missingPerm, 1);
        } else {
            openAppSettings();
        }
    }

    /**
     * Same flow for group 2, which refreshPermissionStatus shows in the camera row.
     */
    public void onButtonClickFixCamera(View view) {
        String[] missingPerm = getMissingPermissions(2);
        if (missingPerm != null) {
            ActivityCompat.requestPermissions(this, missingPerm, 1);
        } else {
            openAppSettings();
        }
    }

    /**
     * Same flow for group 3, the contacts row.
     */
    public void onButtonClickFixContact(View view) {
        String[] missingPerm = getMissingPermissions(3);
        if (missingPerm != null) {
            ActivityCompat.requestPermissions(this, missingPerm, 1);
        } else {
            openAppSettings();
        }
    }

    /**
     * Needs API level 23; on older versions the check fails and the not-compatible message is
     * shown. If the settings screen cannot be started, the exception is logged and a request error
     * is shown. The returns inside try and catch make sure the compatibility message appears only
     * in the old-version case.
     */
    public void onButtonClickFixDoNotDisturb(View onClick) {
        try {
            if (Build.VERSION.SDK_INT >= 23) {
                startActivityForResult(new Intent("android.settings.NOTIFICATION_POLICY_ACCESS_SETTINGS"), 4);
                return;
            }
        } catch (Exception e) {
            WDCore.logException(e);
            MessageHelper.showMessage(this, getString(R.string.perm_do_not_disturb_error_request));
            return;
        }
        MessageHelper.showMessage(this, getString(R.string.err_not_compatible_with_your_android_version));
    }

    /**
     * Same flow for group 4, the location row.
     */
    public void onButtonClickFixLocation(View view) {
        String[] missingPerm = getMissingPermissions(4);
        if (missingPerm != null) {
            ActivityCompat.requestPermissions(this, missingPerm, 1);
        } else {
            openAppSettings();
        }
    }

    /**
     * Same flow for group 5, the microphone row.
     */
    public void onButtonClickFixMicrophone(View view) {
        String[] missingPerm = getMissingPermissions(5);
        if (missingPerm != null) {
            ActivityCompat.requestPermissions(this, missingPerm, 1);
        } else {
            openAppSettings();
        }
    }

    /**
     * Same flow for group 6, the phone row.
     */
    public void onButtonClickFixPhone(View view) {
        String[] missingPerm = getMissingPermissions(6);
        if (missingPerm != null) {
            ActivityCompat.requestPermissions(this, missingPerm, 1);
        } else {
            openAppSettings();
        }
    }

    /**
     * Same flow for group 9, the storage row.
     */
    public void onButtonClickFixStorage(View onClick) {
        String[] missingPerm = getMissingPermissions(9);
        if (missingPerm != null) {
            ActivityCompat.requestPermissions(this, missingPerm, 1);
        } else {
            openAppSettings();
        }
    }

    /**
     * Same pattern as do-not-disturb, but for API level 21 and request code 3, opening the
     * usage-access screen.
     */
    public void onButtonClickFixUsageStats(View onClick) {
        try {
            if (Build.VERSION.SDK_INT >= 21) {
                startActivityForResult(new Intent("android.settings.USAGE_ACCESS_SETTINGS"), 3);
                return;
            }
        } catch (Exception e) {
            WDCore.logException(e);
            MessageHelper.showMessage(this, getString(R.string.perm_usage_stats_error_request));
            return;
        }
        MessageHelper.showMessage(this, getString(R.string.err_not_compatible_with_your_android_version));
    }

    /**
     * Group -1 is the one refreshPermissionStatus shows in the various row; it uses the same
     * request-or-details flow.
     */
    public void onButtonClickFixVarious(View view) {
        String[] missingPerm = getMissingPermissions(-1);
        if (missingPerm != null) {
            ActivityCompat.requestPermissions(this, missingPerm, 1);
        } else {
            openAppSettings();
        }
    }

    /**
     * Same pattern with API level 23 and request code 2; the package: URI points the
     * write-settings screen at this app.
     */
    public void onButtonClickFixWriteSettings(View onClick) {
        try {
            if (Build.VERSION.SDK_INT >= 23) {
                startActivityForResult(new Intent("android.settings.action.MANAGE_WRITE_SETTINGS", Uri.parse("package:" + getPackageName())), 2);
                return;
            }
        } catch (Exception e) {
            WDCore.logException(e);
            MessageHelper.showMessage(this, getString(R.string.perm_write_settings_error_request));
            return;
        }
        MessageHelper.showMessage(this, getString(R.string.err_not_compatible_with_your_android_version));
    }

    /**
     * Reports a cancelled result (0) and leaves with the same slide-out animation as back.
     */
    public void onCancelButtonClick(View view) {
        setResult(0, null);
        finish();
        overridePendingTransition(R.anim.slide_right_in, R.anim.slide_right_out);
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.request_permissions_activity);
        Toolbar toolbar = (Toolbar) findViewById(R.id.my_awesome_toolbar);
        toolbar.setNavigationIcon(R.drawable.arrow_back_white);
        setSupportActionBar(toolbar);
        this.calendarStatus = (TextView) findViewById(R.id.textview_calendar_perm);
        this.cameraStatus = (TextView) findViewById(R.id.textview_camera_perm);
        this.contactStatus = (TextView) findViewById(R.id.textview_contact_perm);
        this.locationStatus = (TextView) findViewById(R.id.textview_location_perm);
        this.microphoneStatus = (TextView) findViewById(R.id.textview_microphone_perm);
        this.phoneStatus = (TextView) findViewById(R.id.textview_phone_perm);
        this.storageStatus = (TextView) findViewById(R.id.textview_storage_perm);
        this.writeSettingsStatus = (TextView) findViewById(R.id.textview_write_settings_perm);
        this.usageStatsStatus = (TextView) findViewById(R.id.textview_usage_stats_perm);
        this.variousStatus = (TextView) findViewById(R.id.textview_various_perm);
        this.doNotDisturbStatus = (TextView) findViewById(R.id.textview_do_not_disturb_perm);
        // Runs only after every status view is bound, so the first frame already shows the current
        // grants.
        refreshPermissionStatus();
        Intent intent = getIntent();
        if (intent != null && intent.hasExtra("kIntentPermissions")) {
            intent.getStringArrayListExtra("kIntentPermissions");
        }
    }

    public boolean onOptionsItemSelected(MenuItem menuItem) {
        // Only this fixed navigation item id is handled here; it goes through onBackPressed for
        // the slide-out animation.
        if (menuItem.getItemId() != 16908332) {
            return super.onOptionsItemSelected(menuItem);
        }
        onBackPressed();
        return true;
    }

    /**
     * Refreshes whatever the request code or results, re-reading the current grants instead of
     * reading the result arrays.
     */
    public void onRequestPermissionsResult(int requestCode, String[] strArr, int[] iArr) {
        refreshPermissionStatus();
    }

    protected void onStart() {
        super.onStart();
    }
}
