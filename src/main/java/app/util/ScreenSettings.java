/*
 * Reads and writes device-wide display settings through Settings.System on the application context
 * from AppCore. It covers brightness level and mode, notification light pulsing, auto-rotation and
 * screen-off timeout, plus the default display size and a screensaver launch. Brightness uses a
 * 0–255 scale. In automatic mode the level is converted to and from the float
 * "screen_auto_brightness_adj" in [-1, 1], and getCurrentBrightness chooses its source with
 * isBrightnessAutoMode. Brightness writers catch and log failures through AppCore.printException,
 * while the mode, light-pulse, rotation and timeout writers let exceptions reach the caller.
 */
package app.util;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.provider.Settings;
import android.view.Display;
import android.view.WindowManager;

import com.zendeno.libs.core.AppCore;

public abstract class ScreenSettings {

    public static boolean isBrightnessAutoMode() {
        ContentResolver resolver = AppCore.getInstance().getApplicationContext().getContentResolver();
        // A missing setting reads as 0, the manual mode value, so absence counts as not automatic.
        int retVal = Settings.System.getInt(
                resolver,
                Settings.System.SCREEN_BRIGHTNESS_MODE,
                0);

        return retVal == Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC;
    }

    public static void enableBrightnessAutoMode() {
        setBrightnessMode(Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC);
    }

    public static void disableBrightnessAutoMode() {
        setBrightnessMode(Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL);
    }

    public static int getCurrentBrightness() {
        // Stays -1 when a read throws, and the manual read also gives -1 when the setting is
        // absent.
        int currentBrightness = -1;
        ContentResolver resolver = AppCore.getInstance().getApplicationContext().getContentResolver();

        try {
            if(isBrightnessAutoMode()) {
                currentBrightness = getAutoBrightnessLevel();
            } else {
                currentBrightness = Settings.System.getInt(
                        resolver,
                        Settings.System.SCREEN_BRIGHTNESS,
                        -1);
            }
        } catch (Exception e) {
            AppCore.printException(e);
        }

        return currentBrightness;
    }

    public static int getAutoBrightnessLevel() {
        int currentBrightness = -1;
        ContentResolver resolver = AppCore.getInstance().getApplicationContext().getContentResolver();

        try {
            // A missing key reads as -1, which maps to level 0.
            float sensor_level = Settings.System.getFloat(
                    resolver, "screen_auto_brightness_adj", -1);

            // Maps the adjustment range [-1, 1] to [0, 255]
            int level = (int)(255 + 255 * sensor_level);

            // Halving completes the mapping: adj 1 gives 510 / 2 = 255, adj 0 gives 255 / 2 = 127,
            // and adj -1 gives 0.
            currentBrightness = level / 2;
        } catch (Exception e) {
            AppCore.printException(e);
        }

        return currentBrightness;
    }

    public static void setBrightness(int brightness) {
        final Context context = AppCore.getInstance().getApplicationContext();
        // 0 is raised to 1 so the lowest request still falls in the accepted range, while values
        // below 0 or above 255 are dropped without any write.
        if (brightness == 0) {
            brightness++;
        }
        if ((brightness > 0) && (brightness <= 255)) {
            try {
                android.provider.Settings.System.putInt(context.getContentResolver(),
                        android.provider.Settings.System.SCREEN_BRIGHTNESS, brightness);
            } catch (Exception e) {
                AppCore.printException(e);
            }
        }
    }

    public static void setAutoBrightnessLevel(int brightness) {
        final Context context = AppCore.getInstance().getApplicationContext();

        if (brightness == 0) {
            brightness++;
        }

        if ((brightness > 0) && (brightness <= 255)) {
            // Maps [0, 255] to the adjustment range [-1, 1]
            float adjVal = (float)(brightness * 2) / 255 - 1;
            try {

                android.provider.Settings.System.putFloat(context.getContentResolver(),
                        "screen_auto_brightness_adj",
                        adjVal);

                // The raw 0–255 value is stored under a second key alongside the float.
                android.provider.Settings.System.putInt(context.getContentResolver(), "auto_brightness_detail", brightness);
            } catch (Exception e) {
                AppCore.printException(e);
            }
        }
    }

    /**
     * Matches the upper bound that setBrightness and setAutoBrightnessLevel accept.
     */
    public static int getMaxBrightness() {
        return 255;
    }

    public static boolean isNotificationLightPulseEnabled() {
        ContentResolver resolver = AppCore.getInstance().getApplicationContext().getContentResolver();
        int retVal = Settings.System.getInt(
                resolver,
                "notification_light_pulse",
                0);
        // Only exactly 1 counts as enabled, and a missing setting reads as 0.
        return retVal == 1;
    }

    public static void setNotificationLightPulse(boolean state) {
        final Context context = AppCore.getInstance().getApplicationContext();

        if (state) {
            android.provider.Settings.System.putInt(
                    context.getContentResolver(),
                    "notification_light_pulse",
                    1
            );
        } else {
            android.provider.Settings.System.putInt(
                    context.getContentResolver(),
                    "notification_light_pulse",
                    0
            );
        }
    }

    public static boolean isAutoRotationEnabled() {
        boolean rotation;
        ContentResolver resolver = AppCore.getInstance().getApplicationContext().getContentResolver();

        int value = Settings.System.getInt(
                resolver, Settings.System.ACCELEROMETER_ROTATION, 0);
        rotation = (value == 1);

        return rotation;
    }

    public static void setAutoRotation(boolean state) {
        final Context context = AppCore.getInstance().getApplicationContext();

        if (state) {
            android.provider.Settings.System.putInt(
                    context.getContentResolver(),
                    Settings.System.ACCELEROMETER_ROTATION,
                    1
            );
        } else {
            android.provider.Settings.System.putInt(
                    context.getContentResolver(),
                    Settings.System.ACCELEROMETER_ROTATION,
                    0
            );
        }
    }

    /**
     * Only the manual and automatic constants cause a write; any other mode value is ignored.
     */
    public static void setBrightnessMode(int mode) {
        final Context context = AppCore.getInstance().getApplicationContext();

        if(mode == Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL){
            android.provider.Settings.System.putInt(
                    context.getContentResolver(),
                    android.provider.Settings.System.SCREEN_BRIGHTNESS_MODE,
                    Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL
            );
        }

        if(mode == Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC){
            android.provider.Settings.System.putInt(
                    context.getContentResolver(),
                    android.provider.Settings.System.SCREEN_BRIGHTNESS_MODE,
                    Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC
            );
        }
    }

    public static void launchScreensaver() {
        try {
            Context context = AppCore.getInstance().getApplicationContext();
            Intent intent = new Intent(Intent.ACTION_MAIN);
            // Targets a system UI activity by its explicit class name. If that activity is absent
            // on the device, startActivity throws and the exception is logged.
            intent.setClassName("com.android.systemui", "com.android.systemui.Somnambulator");
            // FLAG_ACTIVITY_NEW_TASK is required because the activity is started from the
            // application context rather than from an Activity.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (Exception e) {
            AppCore.printException(e);
        }
    }

    public static int getScreenWidth() {
        int screenWidth = -1;

        Context context = AppCore.getInstance().getApplicationContext();
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        // -1 is returned when no WindowManager is available.
        if(wm != null){
            Display display = wm.getDefaultDisplay();
            Point size = new Point();
            // getSize fills the point in pixels; getScreenHeight reads y from the same kind of
            // call.
            display.getSize(size);
            screenWidth = size.x;
        }
        return screenWidth;
    }

    public static int getScreenHeight() {
        int screenHeight = -1;

        Context context = AppCore.getInstance().getApplicationContext();
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        if(wm != null){
            Display display = wm.getDefaultDisplay();
            Point size = new Point();
            display.getSize(size);
            screenHeight = size.y;
        }
        return screenHeight;
    }

    public static void setScreenOffTimeout(int timeout) {
        final Context context = AppCore.getInstance().getApplicationContext();

        // The timeout is written without validation, and Android reads SCREEN_OFF_TIMEOUT in
        // milliseconds.
        android.provider.Settings.System.putInt(
                context.getContentResolver(),
                android.provider.Settings.System.SCREEN_OFF_TIMEOUT,
                timeout
        );
    }
}
