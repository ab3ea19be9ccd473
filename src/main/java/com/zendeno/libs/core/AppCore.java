/*
 * Application subclass that stores itself in a static instance and provides logging helpers that
 * print only when debugEnabled is true. The constructor assigns instance, so the object the system
 * creates becomes the one getInstance returns; getInstance constructs one itself only when none
 * exists yet. getManager creates its ResourceHelper on first call and reuses it.
 */
package com.zendeno.libs.core;

import android.util.Log;

import base.BaseApplication;

import app.settings2.ObjectUtils;
import app.settings2.ResourceHelper;

/**
 * Common functions to use in all apps
 */

public class AppCore extends BaseApplication {

    /**
     * Defaults to false, so every print and log method below stays silent until it is set.
     */
    public static boolean debugEnabled;

    // Singleton instance
    private static AppCore instance = null;

    private ResourceHelper manager;

    public AppCore() {
        instance = this;
    }

    public static synchronized AppCore getInstance() {
        if (instance == null) {
            instance = new AppCore();
        }
        return instance;
    }

    public static void printError(Error e) {
        if (debugEnabled && e != null) {
            e.printStackTrace();
        }
    }

    public static void printException(Exception e) {
        if (debugEnabled && e != null) {
            e.printStackTrace();
        }
    }

    public static void logError(String message) {
        if (debugEnabled) {
            // A null message is logged as the text "null".
            Log.e("ErrorLog", ObjectUtils.firstNonNull(message, "null"));
        }
    }

    public static void logError(String classname, String message) {
        logError(classname + ": " + message);
    }

    public static void logDebug(String message) {
        if (debugEnabled) {
            Log.d("DebugLog", ObjectUtils.firstNonNull(message, "null"));
        }
    }

    public static void logDebug(String classname, String message) {
        logDebug(classname + ": " + message);
    }

    public ResourceHelper getManager() {
        if (manager == null) {
            // Built from the singleton's application context on first use and kept afterwards.
            manager = new ResourceHelper(AppCore.getInstance().getApplicationContext());
        }
        return manager;
    }
}
