/*
 * Formats the current moment in several ways, building a new formatter on every call.
 */
package app.util;

import android.content.Context;

import com.zendeno.libs.core.AppCore;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public abstract class DateUtils {

    public static long currentTimeMillis() {
        return System.currentTimeMillis();
    }

    /**
     * Uses the default locale and time zone; an invalid pattern throws IllegalArgumentException.
     */
    public static String formatDateWithPattern(String pattern) {
        Date date = Calendar.getInstance().getTime();
        return new SimpleDateFormat(pattern).format(date);
    }

    /**
     * Short date plus medium time, in the locale from the application's resource configuration
     * rather than the default locale.
     */
    public static String formatLocalDateTime() {
        Context ctx = AppCore.getInstance().getApplicationContext();
        Date date = Calendar.getInstance().getTime();
        Locale mLocale = ctx.getResources().getConfiguration().locale;
        return DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.MEDIUM, mLocale).format(date);
    }

    public static String getTimestampString() {
        // Zero-padded, 24-hour fields, so the strings sort as text in time order.
        SimpleDateFormat s = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
        return s.format(new Date());
    }
}
