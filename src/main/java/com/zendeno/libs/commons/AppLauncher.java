package com.zendeno.libs.commons;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.zendeno.libs.core.AppCore;

import util.BaseAppLauncher;

/**
 * Common functions to launch other apps
 */

public abstract class AppLauncher extends BaseAppLauncher {

    /**
     * Returns false only when the package has no launch intent; exceptions thrown by startActivity
     * are not caught here.
     */
    public static boolean launchApp(String appPackage) {
        try {

            Context context = AppCore.getInstance().getApplicationContext();

            PackageManager pm = context.getPackageManager();
            Intent intent = pm.getLaunchIntentForPackage(appPackage);
            // getLaunchIntentForPackage returns null both for a missing package and for one
            // without a launcher entry, and throwing sends both cases to the catch.
            if (intent == null) {
                throw new PackageManager.NameNotFoundException();
            }
            // Starting an activity from the application context requires FLAG_ACTIVITY_NEW_TASK.
            // setFlags replaces any flags already on the returned intent.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addCategory(Intent.CATEGORY_LAUNCHER);
            context.startActivity(intent);

            return true;
        } catch (PackageManager.NameNotFoundException e) {
        }

        return false;
    }

    public static void openNfcTools() {
        try {

            Context context = AppCore.getInstance().getApplicationContext();

            PackageManager pm = context.getPackageManager();
            Intent intent = pm.getLaunchIntentForPackage("com.zendeno.nfctools.pro");
            if (intent == null) {
                throw new PackageManager.NameNotFoundException();
            }
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("NFC_TOOLS_PRE_OPENED_TAB", 3);
            intent.addCategory(Intent.CATEGORY_LAUNCHER);
            context.startActivity(intent);
        } catch (PackageManager.NameNotFoundException e) {
            // Unlike launchApp, a missing app is reported through handleAppNotFound instead of a
            // return value.
            handleAppNotFound("com.zendeno.nfctools.pro", 1);
        }
    }

    public static void openWdNfc() {
        try {

            Context context = AppCore.getInstance().getApplicationContext();

            PackageManager pm = context.getPackageManager();
            Intent intent = pm.getLaunchIntentForPackage("com.zendeno.wdnfc");
            if (intent == null) {
                throw new PackageManager.NameNotFoundException();
            }
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("NFC_TOOLS_PRE_OPENED_TAB", 3);
            intent.addCategory(Intent.CATEGORY_LAUNCHER);
            context.startActivity(intent);
        } catch (PackageManager.NameNotFoundException e) {
            handleAppNotFound("com.zendeno.wdnfc", 1);
        }
    }

    /**
     * Tries ACTION_VOICE_COMMAND first, then the Google search voice activity, and returns false
     * only if both starts throw.
     */
    public static boolean startVoiceCommand() {

        Context applicationContext = AppCore.getInstance().getApplicationContext();

        try {
            Intent intent = new Intent(Intent.ACTION_VOICE_COMMAND);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            applicationContext.startActivity(intent);
        } catch (Exception e) {
            try {
                Intent intentVoice = new Intent(Intent.ACTION_MAIN);
                intentVoice.setClassName("com.google.android.googlequicksearchbox", "com.google.android.googlequicksearchbox.VoiceSearchActivity");
                intentVoice.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                applicationContext.startActivity(intentVoice);
            } catch (Exception ex) {
                return false;
            }
        }
        return true;
    }

    /**
     * The broadcast is sent only when the status is OK and the name is non-empty. The status is
     * returned either way so callers can tell why nothing ran. intentName must not be null.
     */
    public static TaskerIntent.Status runTaskerIntent(String intentName) {

        Context applicationContext = AppCore.getInstance().getApplicationContext();

        TaskerIntent.Status status = TaskerIntent.getStatus(applicationContext);
        if (status.equals(TaskerIntent.Status.OK) && !intentName.isEmpty()) {
            applicationContext.sendBroadcast(new TaskerIntent(intentName));
        }
        return status;
    }

    /**
     * Same launch path as launchApp, but failures go to handleAppNotFound and nothing is returned.
     */
    public static void launchPackage(String appPackage) {
        try {

            Context context = AppCore.getInstance().getApplicationContext();

            PackageManager pm = context.getPackageManager();
            Intent intent = pm.getLaunchIntentForPackage(appPackage);
            if (intent == null) {
                throw new PackageManager.NameNotFoundException();
            }
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addCategory(Intent.CATEGORY_LAUNCHER);

            // Extra launch action for the Infinite Light app
            if ("com.zendeno.infinitelight".equals(appPackage)) {
                intent.putExtra("LAUNCH_ACTION", "LIGHT_UP");
            }

            context.startActivity(intent);
        } catch (PackageManager.NameNotFoundException e) {
            handleAppNotFound(appPackage, 1);
        }
    }
}
