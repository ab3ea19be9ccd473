/*
 * Answers whether this app holds a permission and helps the user grant one. isPermissionGranted
 * picks the check for a single permission. arePermissionsGranted and areAllGranted fold many
 * checks, or a request's results, into one answer. openAppSettings sends the user to the system
 * page when a grant must be made there.
 */
package app.util;

import android.Manifest;
import android.app.AppOpsManager;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Process;
import android.provider.Settings;

import androidx.core.content.ContextCompat;

import java.util.List;

import com.zendeno.libs.core.AppCore;

/**
 * Asks the system, in this process, whether the app holds permissions. Permissions that the user
 * grants on a settings page (write settings, overlays, usage access, Do Not Disturb access) are
 * read from where those pages store them.
 */
public abstract class PermissionHelper {

    public static boolean isPermissionGranted(String permission) {
        Context context = AppCore.getInstance().getApplicationContext();
        // A switch on a null permission throws NullPointerException. Every name not listed falls
        // to the runtime check in default.
        switch (permission) {
            case Manifest.permission.WRITE_SETTINGS:
                // canWrite and canDrawOverlays exist from API 23 on.
                return Settings.System.canWrite(context);
            case Manifest.permission.SYSTEM_ALERT_WINDOW:
                return Settings.canDrawOverlays(context);
            case Manifest.permission.ACCESS_NOTIFICATION_POLICY:
                NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                return manager != null && manager.isNotificationPolicyAccessGranted();
            case Manifest.permission.PACKAGE_USAGE_STATS:
                AppOpsManager appOps = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
                return appOps != null && appOps.checkOpNoThrow(AppOpsManager.OPSTR_GET_USAGE_STATS,
                        Process.myUid(), context.getPackageName()) == AppOpsManager.MODE_ALLOWED;
            default:
                return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
        }
    }

    public static boolean arePermissionsGranted(String[] permissions) {
        // Stops at the first permission not held; an empty array gives true.
        for (String permission : permissions) {
            if (!isPermissionGranted(permission)) {
                return false;
            }
        }
        return true;
    }

    /**
     * For the results of a permission request: true when every one is granted.
     */
    public static boolean areAllGranted(List<Integer> grantResults) {
        // Each Integer is unboxed, so a null entry throws. An empty list gives true, so a request
        // that returned no results counts as granted.
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /**
     * Opens the system page of the given app's details, where its permissions are changed.
     */
    public static void openAppSettings(String appPackage) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", appPackage, null));
        // FLAG_ACTIVITY_NEW_TASK lets the page open even when no activity starts it.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        AppCore.getInstance().startActivity(intent);
    }
}
