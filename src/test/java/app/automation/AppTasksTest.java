package app.automation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.provider.AlarmClock;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AppTasksTest {

    private final Application context = RuntimeEnvironment.getApplication();

    @Test
    public void searchAlarmAndMapTasksOpenTheirApps() {
        assertEquals("Search started", TaskRun.run(new WebSearchTask(), "0|nfc tags"));
        Intent browser = shadowOf(context).getNextStartedActivity();
        assertEquals("https://www.google.com/search?q=nfc+tags", browser.getDataString());

        assertEquals("Alarm set for 07:05", TaskRun.run(new AlarmInTask(), "7:5;Gym"));
        Intent alarm = shadowOf(context).getNextStartedActivity();
        assertEquals(AlarmClock.ACTION_SET_ALARM, alarm.getAction());
        assertEquals(7, alarm.getIntExtra(AlarmClock.EXTRA_HOUR, -1));
        assertEquals(5, alarm.getIntExtra(AlarmClock.EXTRA_MINUTES, -1));
        assertEquals("Gym", alarm.getStringExtra(AlarmClock.EXTRA_MESSAGE));

        assertEquals("Nearby search started", TaskRun.run(new ProximitySearchTask(), "48.85|2.35|bakery"));
        assertEquals("geo:48.85,2.35?q=bakery", shadowOf(context).getNextStartedActivity().getDataString());
    }

    @Test
    public void missingAppIsReportedAndNothingOpens() {
        assertEquals("Application details ignored", TaskRun.run(new AppDetailsTask(), "org.example.absent"));
        assertEquals("Application not installed", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(context).getNextStartedActivity());
    }
}
