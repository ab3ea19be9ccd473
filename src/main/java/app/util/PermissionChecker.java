/*
 * Answers permission questions by querying a content provider and turns a task's required
 * permissions into display names of the permission groups still missing. getGrantedPermissions
 * sends permission names as selection arguments and collects the names of rows flagged 1, and
 * isPermissionGranted wraps it for a single name. getMissingGroupNames combines TaskPermissions'
 * required list for a task code, isPermissionGranted, and getPermissionGroupName, which maps
 * TaskPermissions' numeric code to a localized string resource.
 */
package app.util;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;

import app.permissions.TaskPermissions;

import com.zendeno.libs.core.AppCore;
import com.zendeno.nfctasks.R;

import java.util.ArrayList;

public abstract class PermissionChecker {
    /**
     * Permission checking via content provider
     */
    public static final Uri PERMISSION_CHECK_URI = Uri.parse("content://com.zendeno.nfctasks.provider/check_permissions");
    /**
     * Column order matters: entry 0 is read as the permission name and entry 1 as the grant flag.
     */
    public static final String[] PROJECTION = {"PERMISSION_NAME", "PERMISSION_GRANTED"};

    /**
     * Check whether the given permission is granted
     */
    public static boolean isPermissionGranted(String permission) {
        boolean isPermissionGranted;
        ArrayList<String> arrayPermission = new ArrayList<>();
        arrayPermission.add(permission);
        // A null list means the provider gave no cursor, and the permission then counts as
        // granted; an empty list, whether from a denial or from a query exception, counts as not
        // granted.
        if (PermissionChecker.getGrantedPermissions(arrayPermission) != null) {
            isPermissionGranted = PermissionChecker.getGrantedPermissions(arrayPermission).contains(permission);
        } else {
            // No answer from the provider: treat as granted
            isPermissionGranted = true;
        }
        return isPermissionGranted;
    }

    /**
     * Check a list of given permission and return the list of granted permissions
     * @return ArrayList of granted permissions, or null if the provider returned no cursor
     */
    public static ArrayList getGrantedPermissions(ArrayList stringArrayPermission) {
        Context context = AppCore.getInstance().getApplicationContext();
        ArrayList<String> stringArrayPermissionGranted = new ArrayList<>();
        if (stringArrayPermission == null || stringArrayPermission.isEmpty()) {
            // Nothing to check
            return stringArrayPermissionGranted;
        }
        try {
            String[] stringArraySelectionArgs = (String[]) stringArrayPermission.toArray(
                    new String[stringArrayPermission.size()]);
            Cursor cursor = context.getContentResolver().query(PERMISSION_CHECK_URI, PROJECTION,
                    null, stringArraySelectionArgs, null);
            if (cursor == null) {
                return null;
            }
            if (cursor.moveToFirst()) {
                do {
                    // Column indexes are looked up anew on each row.
                    int columnPermissionName = cursor.getColumnIndex(PROJECTION[0]);
                    int columnPermissionGranted = cursor.getColumnIndex(PROJECTION[1]);
                    int isPermissionGranted = cursor.getInt(columnPermissionGranted);
                    // Only a flag of exactly 1 counts as granted; any other value is skipped.
                    if (isPermissionGranted == 1) {
                        String permissionName = cursor.getString(columnPermissionName);
                        stringArrayPermissionGranted.add(permissionName);
                    }
                } while (cursor.moveToNext());
            }
            cursor.close();
        } catch (Exception e) {
            AppCore.printException(e);
        }
        // After an exception this returns whatever was collected before it, not null.
        return stringArrayPermissionGranted;
    }

    /**
     * Get the name of the given permission's group
     */
    public static String getPermissionGroupName(String permission) {
        String permissionGroupName;
        // Get the application context
        Context context = AppCore.getInstance().getApplicationContext();
        switch (TaskPermissions.getPermissionCode(permission)) {
            case 1:
                permissionGroupName = context.getString(R.string.perm_group_calendar);
                break;
            case 2:
                permissionGroupName = context.getString(R.string.perm_group_camera);
                break;
            case 3:
                permissionGroupName = context.getString(R.string.perm_group_contact);
                break;
            case 4:
                permissionGroupName = context.getString(R.string.perm_group_location);
                break;
            case 5:
                permissionGroupName = context.getString(R.string.perm_group_microphone);
                break;
            case 6:
                permissionGroupName = context.getString(R.string.perm_group_phone);
                break;
            case 7:
                permissionGroupName = context.getString(R.string.perm_group_sensors);
                break;
            case 8:
                permissionGroupName = context.getString(R.string.perm_group_sms);
                break;
            case 9:
                permissionGroupName = context.getString(R.string.perm_group_storage);
                break;
            case 10:
                permissionGroupName = context.getString(R.string.perm_group_write_settings);
                break;
            case 11:
                permissionGroupName = context.getString(R.string.perm_group_usage_stats);
                break;
            case 12:
                permissionGroupName = context.getString(R.string.perm_group_do_not_disturb);
                break;
            case 14:
                permissionGroupName = context.getString(R.string.perm_group_root_path);
                break;
            case 15:
                permissionGroupName = context.getString(R.string.perm_group_nearby);
                break;
            case 16:
                permissionGroupName = context.getString(R.string.perm_group_notification);
                break;
            default:
                permissionGroupName = permission;
                break;
        }
        return permissionGroupName;
    }

    /**
     * Get the list of missing permissions groups name for the given task code
     */
    public static ArrayList getMissingGroupNames(int taskCode) {
        ArrayList stringArrayMissingPermissionGroupName = new ArrayList<String>();
        // Check if device is at least Android 6.0 (M) - API level 23
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Collect the group names of the required permissions that are not granted
            ArrayList<String> stringArrayRequiredPermission = TaskPermissions.getRequiredPermissions(taskCode);
            if (stringArrayRequiredPermission != null && !stringArrayRequiredPermission.isEmpty()) {
                for (String permission : stringArrayRequiredPermission) {
                    if (!isPermissionGranted(permission)) {
                        String permissionGroupName = getPermissionGroupName(permission);
                        if (!stringArrayMissingPermissionGroupName.contains(permissionGroupName)) {
                            stringArrayMissingPermissionGroupName.add(permissionGroupName);
                        }
                    }
                }
            }
        }
        return stringArrayMissingPermissionGroupName;
    }
}
