/*
 * Drives a permissions status screen. A static list of permission names, filtered by SDK level
 * when the class loads, is checked against the current grant state. getDeniedPermissions returns
 * the denied names whose TaskPermissions code equals a given category. getDeniedGroups returns the
 * codes of all denied permissions, plus one extra code when storage is not writable. The other
 * methods only post PermissionsAction events on actions; nothing is cached, so every query
 * re-checks grants.
 */
package app.task;

import android.Manifest;
import android.os.Build;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import com.zendeno.libs.core.AppCore;

import java.util.ArrayList;
import java.util.List;

import app.event.UiEvent;
import app.permissions.TaskPermissions;
import app.settings2.AppSettings;
import app.util.PermissionHelper;

public class PermissionsViewModel extends ViewModel {

    public static class PermissionsViewModelFactory implements ViewModelProvider.Factory {

        @Override
        public <T extends ViewModel> T create(Class<T> modelClass) {
            return (T) new PermissionsViewModel();
        }
    }

    public enum PermissionsError {
        UNKNOWN
    }

    public enum PermissionsAction {
        CANCEL_AND_CLOSE,
        UPDATE_PERM_STATUS,
        GO_TO_PERM_SETTINGS
    }

    /**
     * Filled once when the class loads. Its order is the order of the names and codes returned by
     * the two query methods.
     */
    static private ArrayList permissionNames = new ArrayList();

    static {
        permissionNames.add(Manifest.permission.NFC);
        permissionNames.add(Manifest.permission.ACCESS_WIFI_STATE);
        permissionNames.add(Manifest.permission.CHANGE_WIFI_STATE);
        permissionNames.add(Manifest.permission.ACCESS_NETWORK_STATE);
        permissionNames.add(Manifest.permission.CHANGE_NETWORK_STATE);
        permissionNames.add(Manifest.permission.BLUETOOTH_ADMIN);
        permissionNames.add(Manifest.permission.BLUETOOTH);
        permissionNames.add(Manifest.permission.WRITE_SETTINGS);
        permissionNames.add(Manifest.permission.READ_CALENDAR);
        permissionNames.add(Manifest.permission.WRITE_CALENDAR);
        permissionNames.add(Manifest.permission.WRITE_SECURE_SETTINGS);
        permissionNames.add(Manifest.permission.READ_PHONE_STATE);
        permissionNames.add(Manifest.permission.CAMERA);
        permissionNames.add(Manifest.permission.WAKE_LOCK);
        permissionNames.add("com.android.alarm.permission.SET_ALARM");
        permissionNames.add(Manifest.permission.VIBRATE);
        permissionNames.add(Manifest.permission.READ_SYNC_SETTINGS);
        permissionNames.add(Manifest.permission.WRITE_SYNC_SETTINGS);
        permissionNames.add(Manifest.permission.INTERNET);
        permissionNames.add(Manifest.permission.GET_ACCOUNTS);
        permissionNames.add("android.permission.USE_CREDENTIALS");
        permissionNames.add(Manifest.permission.DISABLE_KEYGUARD);
        permissionNames.add(Manifest.permission.KILL_BACKGROUND_PROCESSES);
        permissionNames.add(Manifest.permission.RECEIVE_BOOT_COMPLETED);
        permissionNames.add(Manifest.permission.EXPAND_STATUS_BAR);
        permissionNames.add(Manifest.permission.CALL_PHONE);
        permissionNames.add(Manifest.permission.SET_WALLPAPER);
        permissionNames.add(Manifest.permission.MODIFY_AUDIO_SETTINGS);
        // The SDK gates fit the list to the running release. For example, on SDK 33 it gains
        // NEARBY_WIFI_DEVICES and POST_NOTIFICATIONS and drops WRITE_EXTERNAL_STORAGE, while
        // SET_TIME_ZONE appears only below 26.
        if (Build.VERSION.SDK_INT < 26)
            permissionNames.add("android.permission.SET_TIME_ZONE");
        permissionNames.add(Manifest.permission.ACCESS_NOTIFICATION_POLICY);
        permissionNames.add(Manifest.permission.RECORD_AUDIO);
        permissionNames.add(Manifest.permission.PACKAGE_USAGE_STATS);
        permissionNames.add(Manifest.permission.ACCESS_COARSE_LOCATION);
        permissionNames.add(Manifest.permission.ACCESS_FINE_LOCATION);
        if (Build.VERSION.SDK_INT >= 26)
            permissionNames.add(Manifest.permission.REQUEST_DELETE_PACKAGES);
        if (Build.VERSION.SDK_INT >= 31)
            permissionNames.add(Manifest.permission.BLUETOOTH_SCAN);
        if (Build.VERSION.SDK_INT >= 31)
            permissionNames.add(Manifest.permission.BLUETOOTH_CONNECT);
        if (Build.VERSION.SDK_INT >= 33)
            permissionNames.add(Manifest.permission.NEARBY_WIFI_DEVICES);
        if (Build.VERSION.SDK_INT < 33)
            permissionNames.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        if (Build.VERSION.SDK_INT >= 33)
            permissionNames.add(Manifest.permission.POST_NOTIFICATIONS);
    }

    private MutableLiveData messages = new MutableLiveData();
    private MutableLiveData actions = new MutableLiveData();

    public void cancel() {
        actions.setValue(new UiEvent(PermissionsAction.CANCEL_AND_CLOSE));
    }

    public LiveData getActions() {
        return actions;
    }

    public LiveData getMessages() {
        return messages;
    }

    /**
     * Collects, in list order, the names whose code equals category and that are not granted. It
     * returns null rather than an empty array when none match, so callers must null-check.
     */
    public String[] getDeniedPermissions(int category) {
        ArrayList list = new ArrayList();

        for (var entry: permissionNames) {
            String permissionName = (String)entry;
            if (TaskPermissions.getPermissionCode(permissionName) == category) {
                if (!PermissionHelper.isPermissionGranted(permissionName)) {
                    list.add(permissionName);
                }
            }
        }

        // Passing a pre-sized String array to toArray yields a real String[]; the cast only
        // satisfies the raw list type.
        return (!list.isEmpty()) ? (String[]) list.toArray(new String[list.size()]) : null;
    }

    /**
     * Adds one code per denied permission, so if two denied names map to the same code, that code
     * appears twice. A denied READ_PHONE_STATE is never reported. The storage code below comes
     * from the settings check rather than the loop, so it can appear in addition to a code from a
     * denied WRITE_EXTERNAL_STORAGE.
     */
    public List getDeniedGroups() {
        List permissionList = new ArrayList();

        for (var entry: permissionNames) {
            String permission_name = (String)entry;
            if (!PermissionHelper.isPermissionGranted(permission_name)) {
                if (!Manifest.permission.READ_PHONE_STATE.equals(permission_name)) {
                    permissionList.add(TaskPermissions.getPermissionCode(permission_name));
                    // The code is looked up a second time just for the debug log.
                    AppCore.logDebug("Not granted permission: " + permission_name + " (groupID:" + TaskPermissions.getPermissionCode(permission_name) + ")");
                }
            }
        }

        // group ID reported when storage cannot be written
        if (!AppSettings.getInstance().canWriteStorage())
            permissionList.add(14);

        return permissionList;
    }

    public void goToPermissionSettings() {
        actions.setValue(new UiEvent(PermissionsAction.GO_TO_PERM_SETTINGS));
    }

    /**
     * Same as updatePermStatus: it only posts UPDATE_PERM_STATUS.
     */
    public void refresh() {
        updatePermStatus();
    }

    public void updatePermStatus() {
        actions.setValue(new UiEvent(PermissionsAction.UPDATE_PERM_STATUS));
    }

}
