/*
 * Builds the clock and calendar requests the tasks make, all through the application context from
 * AppCore. Alarms, timers, dismissals and openEvent are intents started in a new task, so a clock
 * or calendar app does the work. insertEvent writes straight into the calendar provider.
 * parseCalendar turns task text into the Calendar values that the event methods take.
 */
package app.util;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.provider.AlarmClock;
import android.provider.CalendarContract;

import com.zendeno.libs.core.AppCore;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Alarms and timers (through the clock app) and calendar events.
 */
public abstract class AlarmUtils {

    private static Context getContext() {
        return AppCore.getInstance().getApplicationContext();
    }

    /**
     * Copies only the local year, month and day into a UTC calendar. Example: 23:30 local time in
     * a zone five hours west of UTC is already the next day in UTC, yet the result is midnight UTC
     * of the local day.
     */
    private static long utcMidnight(Calendar local) {
        Calendar utc = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        // clear removes the current time that getInstance fills in, so hour, minute, second and
        // millisecond are all zero.
        utc.clear();
        utc.set(local.get(Calendar.YEAR), local.get(Calendar.MONTH), local.get(Calendar.DAY_OF_MONTH));
        return utc.getTimeInMillis();
    }

    private static void startActivity(Intent intent) {
        // The application context is not an activity, so startActivity throws without
        // FLAG_ACTIVITY_NEW_TASK. Nothing here catches an exception, such as no app handling the
        // intent, so it reaches the caller.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        getContext().startActivity(intent);
    }

    /**
     * Parses a date or time with the pattern (e.g. "yyyy-MM-dd HH:mm"); null when it does not
     * match.
     */
    public static Calendar parseCalendar(String text, String pattern) {
        try {
            SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.US);
            // Strict parsing rejects out-of-range fields such as month 13 instead of rolling them
            // over. Text after a match is still accepted, and fields absent from the pattern keep
            // the epoch's values.
            format.setLenient(false);
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(format.parse(text));
            return calendar;
        } catch (Exception e) {
            // Any failure, a null text or pattern included, is logged and becomes null, so callers
            // test for null rather than catch an exception.
            AppCore.printException(e);
            return null;
        }
    }

    /**
     * Sets an alarm in the clock app at hour:minute, without showing it.
     */
    public static void setAlarm(String message, int hour, int minute) {
        Intent intent = new Intent(AlarmClock.ACTION_SET_ALARM);
        intent.putExtra(AlarmClock.EXTRA_MESSAGE, message);
        intent.putExtra(AlarmClock.EXTRA_HOUR, hour);
        intent.putExtra(AlarmClock.EXTRA_MINUTES, minute);
        intent.putExtra(AlarmClock.EXTRA_SKIP_UI, true);
        startActivity(intent);
    }

    /**
     * Starts a timer of the given number of seconds in the clock app, without showing it.
     */
    public static void setTimer(int seconds) {
        Intent intent = new Intent(AlarmClock.ACTION_SET_TIMER);
        intent.putExtra(AlarmClock.EXTRA_LENGTH, seconds);
        intent.putExtra(AlarmClock.EXTRA_SKIP_UI, true);
        startActivity(intent);
    }

    /**
     * Asks the clock app to dismiss all alarms (API 23+).
     */
    public static void dismissAlarms() {
        Intent intent = new Intent(AlarmClock.ACTION_DISMISS_ALARM);
        intent.putExtra(AlarmClock.EXTRA_ALARM_SEARCH_MODE, AlarmClock.ALARM_SEARCH_MODE_ALL);
        startActivity(intent);
    }

    /**
     * Writes the event into the first calendar of the device (needs WRITE_CALENDAR); false when
     * there is no calendar. attendees is not written (the tasks pass null); accessLevel and
     * availability: CalendarContract.Events values. An all-day event starts and ends at UTC
     * midnight of its local dates, as the calendar provider requires.
     */
    public static boolean insertEvent(Calendar begin, Calendar end, String title, String location, String description,
                                      String attendees, boolean allDay, int accessLevel, int availability) {
        // Without calendar permission the provider raises SecurityException, which is not caught
        // here and reaches the caller.
        ContentResolver resolver = getContext().getContentResolver();
        long calendarId;
        // Calendars are sorted by _ID ascending, so the lowest id is taken. try-with-resources
        // closes the cursor on the early return too, and it accepts a null cursor.
        try (Cursor cursor = resolver.query(CalendarContract.Calendars.CONTENT_URI,
                new String[]{CalendarContract.Calendars._ID}, null, null, CalendarContract.Calendars._ID)) {
            if (cursor == null || !cursor.moveToFirst()) {
                return false;
            }
            calendarId = cursor.getLong(0);
        }
        ContentValues values = new ContentValues();
        values.put(CalendarContract.Events.CALENDAR_ID, calendarId);
        // Example: begin and end on consecutive local days give a DTEND exactly 86,400,000 ms
        // after DTSTART, whatever the local zone. Timed events keep their instants.
        values.put(CalendarContract.Events.DTSTART, allDay ? utcMidnight(begin) : begin.getTimeInMillis());
        values.put(CalendarContract.Events.DTEND, allDay ? utcMidnight(end) : end.getTimeInMillis());
        values.put(CalendarContract.Events.TITLE, title);
        values.put(CalendarContract.Events.EVENT_LOCATION, location);
        values.put(CalendarContract.Events.DESCRIPTION, description);
        values.put(CalendarContract.Events.ALL_DAY, allDay ? 1 : 0);
        values.put(CalendarContract.Events.ACCESS_LEVEL, accessLevel);
        values.put(CalendarContract.Events.AVAILABILITY, availability);
        // All-day events are stored in UTC to match their UTC-midnight times. Timed events carry
        // the device zone id.
        values.put(CalendarContract.Events.EVENT_TIMEZONE, allDay ? "UTC" : TimeZone.getDefault().getID());
        // insert returns null when the provider rejects the row, and that becomes false.
        return resolver.insert(CalendarContract.Events.CONTENT_URI, values) != null;
    }

    /**
     * Opens the calendar app on a new event filled in with these values, for the user to save.
     */
    public static void openEvent(Calendar begin, Calendar end, String title, String location, String description,
                                 String attendees, boolean allDay, int accessLevel, int availability) {
        Intent intent = new Intent(Intent.ACTION_INSERT, CalendarContract.Events.CONTENT_URI);
        intent.putExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, begin.getTimeInMillis());
        intent.putExtra(CalendarContract.EXTRA_EVENT_END_TIME, end.getTimeInMillis());
        intent.putExtra(CalendarContract.EXTRA_EVENT_ALL_DAY, allDay);
        intent.putExtra(CalendarContract.Events.TITLE, title);
        intent.putExtra(CalendarContract.Events.EVENT_LOCATION, location);
        intent.putExtra(CalendarContract.Events.DESCRIPTION, description);
        intent.putExtra(CalendarContract.Events.ACCESS_LEVEL, accessLevel);
        intent.putExtra(CalendarContract.Events.AVAILABILITY, availability);
        // attendees is the only value left out when null. The times are sent as instants even for
        // all-day events.
        if (attendees != null) {
            intent.putExtra(Intent.EXTRA_EMAIL, attendees);
        }
        startActivity(intent);
    }
}
