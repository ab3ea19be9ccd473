/*
 * Starts system screens from the application context. ACTION_VIEW intents open "geo:" and
 * "google.navigation:" URIs in the map app. The status bar panel is expanded or collapsed by
 * calling a named method of the "statusbar" system service through reflection.
 */
package app.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.zendeno.libs.core.AppCore;

/**
 * The notification panel and the map app.
 */
public abstract class SystemActions {

    private static Context getContext() {
        return AppCore.getInstance().getApplicationContext();
    }

    /**
     * Every view intent goes through here; FLAG_ACTIVITY_NEW_TASK is required because the context
     * is not an activity.
     */
    private static void openUri(String uri) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        getContext().startActivity(intent);
    }

    /**
     * The status bar service is hidden API (needs EXPAND_STATUS_BAR), reached by reflection.
     */
    private static void callStatusBar(String method) {
        // Any failure is logged and swallowed, so callers get no signal: a missing method, a
        // refused permission, or a null service (which throws in getClass()).
        try {
            Object statusBar = getContext().getSystemService("statusbar");
            statusBar.getClass().getMethod(method).invoke(statusBar);
        } catch (Exception e) {
            AppCore.printException(e);
        }
    }

    public static void expandNotifications() {
        callStatusBar("expandNotificationsPanel");
    }

    public static void collapseNotifications() {
        callStatusBar("collapsePanels");
    }

    /**
     * Opens a "geo:" URI in the map app.
     */
    public static void openGeoUri(String uri) {
        openUri(uri);
    }

    /**
     * Searches the map around latitude,longitude ("0","0": around the user).
     */
    public static void openMapQuery(String latitude, String longitude, String query) {
        // For example "0", "0", "pizza near" gives "geo:0,0?q=pizza%20near". Only the query is
        // encoded; the coordinates are inserted as they are.
        openUri("geo:" + latitude + "," + longitude + "?q=" + Uri.encode(query));
    }

    /**
     * Starts navigation to the destination (an address or "latitude,longitude").
     */
    public static void openDestination(String destination) {
        // Encoding turns spaces and commas into %20 and %2C, so an address or "48.1,2.3" stays one
        // q value.
        openUri("google.navigation:q=" + Uri.encode(destination));
    }
}
