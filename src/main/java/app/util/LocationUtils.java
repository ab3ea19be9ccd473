/*
 * Returns one coordinate of a named provider's last known fix as a decimal string, or null when
 * the service or a fix is missing. Each call does its own lookup, so getLatitude followed by
 * getLongitude can mix two different fixes.
 */
package app.util;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import com.zendeno.libs.core.AppCore;

public abstract class LocationUtils {

    public static String getLatitude(String provider) {
        Context ctx = AppCore.getInstance().getApplicationContext();
        Location location = null;
        LocationManager locationManager = (LocationManager) ctx.getSystemService(Context.LOCATION_SERVICE);
        if (null != locationManager) {
            // Throws SecurityException without location permission; it is not caught here.
            location = locationManager.getLastKnownLocation(provider);
        }
        return location == null ? null : String.valueOf(location.getLatitude());
    }

    public static String getLongitude(String provider) {
        Context ctx = AppCore.getInstance().getApplicationContext();
        Location location = null;
        LocationManager locationManager = (LocationManager) ctx.getSystemService(Context.LOCATION_SERVICE);
        if (null != locationManager) {
            location = locationManager.getLastKnownLocation(provider);
        }
        return location == null ? null : String.valueOf(location.getLongitude());
    }
}
