package app.util;

import android.content.pm.PackageManager;

import com.zendeno.libs.core.AppCore;

/**
 * Questions about the apps installed on the device.
 */
public abstract class AppInstallUtils {

    public static boolean isAppInstalled(String appPackage) {
        try {
            AppCore.getInstance().getPackageManager().getPackageInfo(appPackage, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
