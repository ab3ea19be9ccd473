/*
 * Package queries and actions for the tasks, all through the application context from AppCore.
 * Enabling and disabling try the PackageManager call first. When the system refuses, they pass a
 * pm command to SettingsUtils.executeCommand. The other actions either open a system screen for
 * the user or ask a system service. getRunningAppPackages merges running processes with recent
 * usage statistics, which needsUsageAccessPermission and openUsageAccessSettings help the user
 * allow.
 */
package app.util;

import android.app.ActivityManager;
import android.app.AppOpsManager;
import android.app.usage.UsageStats;
import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Process;
import android.provider.Settings;

import com.zendeno.libs.core.AppCore;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Questions about the apps installed on the device, and what the tasks do to them.
 */
public abstract class AppInstallUtils {

    public static boolean isAppInstalled(String appPackage) {
        try {
            // Flags 0 asks for no extra package data. Only NameNotFoundException is caught, so
            // other failures reach the caller.
            AppCore.getInstance().getPackageManager().getPackageInfo(appPackage, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    private static Context getContext() {
        return AppCore.getInstance().getApplicationContext();
    }

    /**
     * Enables the app (needs a system app, else the root shell).
     */
    public static void enableApp(String appPackage) {
        setAppEnabled(appPackage, true);
    }

    public static void disableApp(String appPackage) {
        setAppEnabled(appPackage, false);
    }

    private static void setAppEnabled(String appPackage, boolean enabled) {
        try {
            // Disabling uses the user-disabled state, which matches the pm disable-user command of
            // the fallback.
            getContext().getPackageManager().setApplicationEnabledSetting(appPackage, enabled
                    ? PackageManager.COMPONENT_ENABLED_STATE_ENABLED
                    : PackageManager.COMPONENT_ENABLED_STATE_DISABLED_USER, 0);
        } catch (SecurityException e) {
            // Only SecurityException leads here. The command's result is not read, so the caller
            // cannot tell whether the change took place.
            SettingsUtils.executeCommand("-c", "pm " + (enabled ? "enable " : "disable-user ") + appPackage);
        }
    }

    /**
     * Stops the app's background processes.
     */
    public static void killApp(String appPackage) {
        ActivityManager manager = (ActivityManager) getContext().getSystemService(Context.ACTIVITY_SERVICE);
        // This affects only processes in the background and needs the KILL_BACKGROUND_PROCESSES
        // permission.
        manager.killBackgroundProcesses(appPackage);
    }

    /**
     * Asks the user to uninstall the app; false when it is not installed.
     */
    public static boolean uninstallApp(String appPackage) {
        if (!isAppInstalled(appPackage)) {
            return false;
        }
        Intent intent = new Intent(Intent.ACTION_DELETE, Uri.parse("package:" + appPackage));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        getContext().startActivity(intent);
        // true means the uninstall screen was opened, not that the user removed the app.
        return true;
    }

    /**
     * From Android 6 on, which apps run can only be read from the usage statistics, which the
     * user allows in the settings.
     */
    public static boolean needsUsageAccessPermission() {
        AppOpsManager appOps = (AppOpsManager) getContext().getSystemService(Context.APP_OPS_SERVICE);
        // Any mode other than MODE_ALLOWED, MODE_DEFAULT included, counts as needing the
        // permission. PermissionHelper's PACKAGE_USAGE_STATS case makes the opposite test.
        return appOps.checkOpNoThrow(AppOpsManager.OPSTR_GET_USAGE_STATS, Process.myUid(), getContext().getPackageName())
                != AppOpsManager.MODE_ALLOWED;
    }

    public static void openUsageAccessSettings() {
        Intent intent = new Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        getContext().startActivity(intent);
    }

    /**
     * The packages of the running processes, and (Android 6+) of the apps used in the last ten
     * minutes.
     */
    public static Set<String> getRunningAppPackages() {
        // A set, so a package seen in several processes, or in both sources, appears once.
        Set<String> packages = new HashSet<>();
        ActivityManager manager = (ActivityManager) getContext().getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = manager.getRunningAppProcesses();
        if (processes != null) {
            for (ActivityManager.RunningAppProcessInfo process : processes) {
                if (process.pkgList != null) {
                    for (String name : process.pkgList) packages.add(name);
                }
            }
        }
        // Without usage access queryUsageStats returns no stats, and the result then holds only
        // the process packages.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            UsageStatsManager usage = (UsageStatsManager) getContext().getSystemService(Context.USAGE_STATS_SERVICE);
            long now = System.currentTimeMillis();
            // Daily buckets overlapping the last 600,000 ms also cover apps used earlier that day,
            // so the check below keeps only those used within the window. Example: an app last
            // used 15 minutes ago is in today's bucket but is left out.
            List<UsageStats> stats = usage.queryUsageStats(UsageStatsManager.INTERVAL_DAILY, now - 10 * 60 * 1000, now);
            if (stats != null) {
                for (UsageStats stat : stats) {
                    if (stat.getLastTimeUsed() >= now - 10 * 60 * 1000) packages.add(stat.getPackageName());
                }
            }
        }
        return packages;
    }
}
