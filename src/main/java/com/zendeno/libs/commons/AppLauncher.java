/*
 * Static helpers that start other apps, system screens, services and broadcasts from the
 * application context returned by AppCore.getInstance(). The package launchers ask PackageManager
 * for the package's launcher intent, add FLAG_ACTIVITY_NEW_TASK and start it. When that intent is
 * missing, they either return false or hand the package to the inherited handleAppNotFound. The
 * remaining helpers build implicit or explicit intents and pass them to the inherited
 * startActivity, returning its boolean where the method has a result. No state is kept between
 * calls.
 */
package com.zendeno.libs.commons;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;

import androidx.core.content.FileProvider;
import androidx.documentfile.provider.DocumentFile;

import com.zendeno.libs.core.AppCore;

import java.io.File;

import app.util.FileUtils;

import util.BaseAppLauncher;

/**
 * Common functions to launch other apps
 */

public abstract class AppLauncher extends BaseAppLauncher {

    /**
     * Returns true only after startActivity returned without throwing. A missing package, or one
     * with no launcher activity, gives false. Only NameNotFoundException is caught here, so any
     * other exception from startActivity reaches the caller.
     */
    public static boolean launchApp(String appPackage) {
        try {

            Context context = AppCore.getInstance().getApplicationContext();

            PackageManager pm = context.getPackageManager();
            Intent intent = pm.getLaunchIntentForPackage(appPackage);
            if (intent == null) {
                // A null launch intent is turned into NameNotFoundException so that one catch
                // covers both an uninstalled package and a package without a launcher activity.
                throw new PackageManager.NameNotFoundException();
            }
            // setFlags replaces every flag on the returned intent. NEW_TASK is required because an
            // application context, not an activity, starts it.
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
            // Sets the extra key and the value 3 as they stand; nothing in this class reads them.
            intent.putExtra("NFC_TOOLS_PRE_OPENED_TAB", 3);
            intent.addCategory(Intent.CATEGORY_LAUNCHER);
            context.startActivity(intent);
        } catch (PackageManager.NameNotFoundException e) {
            // Unlike launchApp, a missing app is reported through handleAppNotFound (with 1, as in
            // launchPackage) instead of a return value.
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
            // Sends the same extra key and value as openNfcTools.
            intent.putExtra("NFC_TOOLS_PRE_OPENED_TAB", 3);
            intent.addCategory(Intent.CATEGORY_LAUNCHER);
            context.startActivity(intent);
        } catch (PackageManager.NameNotFoundException e) {
            handleAppNotFound("com.zendeno.wdnfc", 1);
        }
    }

    public static boolean startVoiceCommand() {

        Context applicationContext = AppCore.getInstance().getApplicationContext();

        try {
            // If no activity handles ACTION_VOICE_COMMAND, startActivity throws and the catch
            // below tries an explicit voice search component instead.
            Intent intent = new Intent(Intent.ACTION_VOICE_COMMAND);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            applicationContext.startActivity(intent);
        } catch (Exception e) {
            try {
                Intent intentVoice = new Intent(Intent.ACTION_MAIN);
                // Names an exact package and activity class, so this fallback works only where
                // that component exists. If it throws too, the method returns false.
                intentVoice.setClassName("com.google.android.googlequicksearchbox", "com.google.android.googlequicksearchbox.VoiceSearchActivity");
                intentVoice.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                applicationContext.startActivity(intentVoice);
            } catch (Exception ex) {
                return false;
            }
        }
        // True means one of the two starts returned without throwing.
        return true;
    }

    public static TaskerIntent.Status runTaskerIntent(String intentName) {

        Context applicationContext = AppCore.getInstance().getApplicationContext();

        // The status is always returned, but the broadcast goes out only when it is OK. Because of
        // short-circuit order, intentName is dereferenced only in that case and must then be
        // non-null; an empty name sends nothing.
        TaskerIntent.Status status = TaskerIntent.getStatus(applicationContext);
        if (status.equals(TaskerIntent.Status.OK) && !intentName.isEmpty()) {
            applicationContext.sendBroadcast(new TaskerIntent(intentName));
        }
        return status;
    }

    /**
     * Like launchApp, but it reports a missing package through handleAppNotFound and adds an extra
     * for one package.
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

    /**
     * Opens the mail app on a "mailto:" link.
     */
    public static void composeMail(String mailtoUri) {
        startActivity(new Intent(Intent.ACTION_SENDTO, Uri.parse(mailtoUri)));
    }

    /**
     * Opens the dialer with the number, without calling.
     */
    public static void dialNumber(String number) {
        // Uri.encode escapes every character except letters, digits and a few marks. For example,
        // "+1 555" becomes "tel:%2B1%20555", so '+', spaces or '#' cannot break the URI.
        startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + Uri.encode(number))));
    }

    public static void goHome() {
        // ACTION_MAIN with CATEGORY_HOME resolves to the home screen app.
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_HOME);
        startActivity(intent);
    }

    /**
     * Opens Street View at "latitude,longitude".
     */
    public static void openStreetView(String location) {
        // The location is appended unencoded after "cbll=", so it must already be "lat,lng". For
        // example, "48.8584,2.2945" gives google.streetview:cbll=48.8584,2.2945.
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("google.streetview:cbll=" + location)));
    }

    /**
     * Opens the app's page in the system settings.
     */
    public static void showAppDetails(String appPackage) {
        // The settings screen identifies the app by a "package:" URI, e.g.
        // package:com.example.app.
        startActivity(new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:" + appPackage)));
    }

    /**
     * Opens the document in the app that views its type.
     */
    public static boolean openDocument(DocumentFile document) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(document.getUri(), document.getType());
        // Lets the receiving app read the document's content URI, which it could not open on its
        // own.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        return startActivity(intent);
    }

    /**
     * Opens the file in the app that views its type (shared through the app's FileProvider);
     * false when the file does not exist.
     */
    public static boolean openPath(String path) {
        File file = new File(path);
        // isFile is false both for missing paths and for directories, so neither reaches
        // FileProvider.
        if (!file.isFile()) {
            return false;
        }
        Context context = AppCore.getInstance().getApplicationContext();
        // The authority must match a FileProvider declared under this package name plus
        // ".fileprovider". getUriForFile throws IllegalArgumentException for a file outside that
        // provider's configured paths.
        Uri uri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // The MIME type is worked out from the path by FileUtils, not from the file's contents.
        intent.setDataAndType(uri, FileUtils.getMimeTypeFromPath(path));
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        return startActivity(intent);
    }

    /**
     * Starts as an activity (type 0), as a service (type 2) or broadcasts (any other type) an
     * intent made of the given parts; a null part is left out. Flags are a decimal number; the
     * extra is a text, or a URI when extraUri is given (extraMimeType is not read).
     */
    public static boolean sendShareIntent(int type, String action, String dataUri, String category,
                                          String appPackage, String appClass, String mimeType, String flags,
                                          String extraKey, String extraValue, String extraUri, String extraMimeType) {
        Intent intent = new Intent(action);
        if (dataUri != null) {
            // setData and setType each clear the other, so when both are given they are set
            // together. A null mimeType here leaves the intent with data only.
            intent.setDataAndType(Uri.parse(dataUri), mimeType);
        } else if (mimeType != null) {
            intent.setType(mimeType);
        }
        if (category != null) {
            intent.addCategory(category);
        }
        if (appPackage != null && appClass != null) {
            // An exact component needs both package and class. A package alone only limits which
            // apps may resolve the intent.
            intent.setComponent(new ComponentName(appPackage, appClass));
        } else if (appPackage != null) {
            intent.setPackage(appPackage);
        }
        if (flags != null) {
            // Flags must be a decimal integer string, or parseInt throws NumberFormatException.
            // For example, "268435456" is 0x10000000, FLAG_ACTIVITY_NEW_TASK.
            intent.addFlags(Integer.parseInt(flags));
        }
        if (extraKey != null && extraUri != null) {
            intent.putExtra(extraKey, Uri.parse(extraUri));
            // The read-grant flag is added only in this branch, where the extra is a URI.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else if (extraKey != null) {
            intent.putExtra(extraKey, extraValue);
        }
        if (type == 0) {
            return startActivity(intent);
        }
        if (type == 2) {
            // startService returns null when no matching service is found, which becomes false.
            return AppCore.getInstance().getApplicationContext().startService(intent) != null;
        }
        AppCore.getInstance().getApplicationContext().sendBroadcast(intent);
        // sendBroadcast reports nothing back, so this path always returns true.
        return true;
    }
}
