/*
 * Starts view and share intents from the application context held by AppCore instead of an
 * activity, so every start needs a new task. startActivity is the single exit point and reports
 * success as a boolean. openStorePage uses that boolean to fall back from the store app to the web
 * page.
 */
package util;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;

import com.zendeno.libs.core.AppCore;

/**
 * Opens web pages and store pages from the application context; AppLauncher adds the launches of
 * other apps.
 */
public abstract class BaseAppLauncher {

    public static boolean openUrl(String url) {
        return startView(Uri.parse(url));
    }

    /**
     * Opens the app's page in the store app, or on the store's web site when no store app is
     * there. Callers pass 1 as the store: Google Play, the only one.
     */
    public static void openStorePage(String appPackage, int store) {
        // False only when no app resolves the market: link, which triggers the browser fallback;
        // if that start fails too, nothing further happens.
        if (!startView(Uri.parse("market://details?id=" + appPackage))) {
            openUrl("https://play.google.com/store/apps/details?id=" + appPackage);
        }
    }

    /**
     * Offers the app's store link to the apps that share text; the user picks one in the chooser.
     */
    public static void shareApp(String appPackage, int store) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, "https://play.google.com/store/apps/details?id=" + appPackage);
        // A null title gives the chooser its default heading.
        startActivity(Intent.createChooser(intent, null));
    }

    /**
     * An app that is not installed is offered on its store page.
     */
    public static void handleAppNotFound(String appPackage, int store) {
        openStorePage(appPackage, store);
    }

    protected static boolean startView(Uri uri) {
        return startActivity(new Intent(Intent.ACTION_VIEW, uri));
    }

    /**
     * Starts the activity from the application context, in a new task; false when no app takes
     * the intent.
     */
    protected static boolean startActivity(Intent intent) {
        // Required because the application context has no task of its own to start the activity
        // in.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            AppCore.getInstance().getApplicationContext().startActivity(intent);
            return true;
        } catch (ActivityNotFoundException e) {
            // Only a missing handler is caught and turned into false; other exceptions from
            // startActivity reach the caller.
            AppCore.printException(e);
            return false;
        }
    }
}
