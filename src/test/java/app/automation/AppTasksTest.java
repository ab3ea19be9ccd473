/*
 * Runs automation tasks under Robolectric through TaskRun.run, which takes a task and its
 * pipe-separated label and returns the task's report string. The tests then check the intents,
 * broadcasts, services, speech and toasts each run leaves behind. The shadow application keeps
 * started activities in a queue that getNextStartedActivity pops, so each check reads the intent
 * of the run just before it. Failing tasks show a toast and report either an "ignored" text or an
 * empty string, as the last two tests pin down.
 */
package app.automation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.provider.AlarmClock;
import android.provider.Settings;
import android.speech.tts.TextToSpeech;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.Locale;

import di.AppContainer;

@RunWith(RobolectricTestRunner.class)
public class AppTasksTest {

    private final Application context = RuntimeEnvironment.getApplication();

    /**
     * Seeds the variable store so {VAR_room} placeholders in labels resolve to kitchen in every
     * test.
     */
    @Before
    public void variable() {
        AppContainer.getInstance().variableRepository.updateValue("room", "kitchen");
    }

    @Test
    public void searchAlarmAndMapTasksOpenTheirApps() {
        // The space in the search terms becomes '+' in the query string.
        assertEquals("Search started", TaskRun.run(new WebSearchTask(), "0|nfc tags"));
        Intent browser = shadowOf(context).getNextStartedActivity();
        assertEquals("https://www.google.com/search?q=nfc+tags", browser.getDataString());

        // Unpadded "7:5" is read as hour 7 and minute 5; the report pads them to 07:05, while the
        // extras carry the plain numbers.
        assertEquals("Alarm set for 07:05", TaskRun.run(new AlarmInTask(), "7:5;Gym"));
        Intent alarm = shadowOf(context).getNextStartedActivity();
        assertEquals(AlarmClock.ACTION_SET_ALARM, alarm.getAction());
        assertEquals(7, alarm.getIntExtra(AlarmClock.EXTRA_HOUR, -1));
        assertEquals(5, alarm.getIntExtra(AlarmClock.EXTRA_MINUTES, -1));
        assertEquals("Gym", alarm.getStringExtra(AlarmClock.EXTRA_MESSAGE));

        // Latitude, longitude and query become geo:48.85,2.35?q=bakery.
        assertEquals("Nearby search started", TaskRun.run(new ProximitySearchTask(), "48.85|2.35|bakery"));
        assertEquals("geo:48.85,2.35?q=bakery", shadowOf(context).getNextStartedActivity().getDataString());
    }

    @Test
    public void intentTasksStartAlarmPanelVpnAndSendIntents() {
        // The alarm intent itself is checked with the alarm-in task above
        assertEquals("Alarm set", TaskRun.run(new SetAlarmTask(), "7:30;Wake up in the {VAR_room}"));
        // The placeholder in the alarm message is resolved before the intent is sent.
        assertEquals("Wake up in the kitchen", shadowOf(context).getNextStartedActivity().getStringExtra(AlarmClock.EXTRA_MESSAGE));

        assertEquals("Internet connectivity panel shown", TaskRun.run(new ConnectivityPanelTask(), ""));
        assertEquals(Settings.Panel.ACTION_INTERNET_CONNECTIVITY, shadowOf(context).getNextStartedActivity().getAction());

        // The first label field picks how the intent goes out: 0 starts an activity, 1 sends a
        // broadcast and 2 starts a service.
        assertEquals("Intent sent", TaskRun.run(new SendIntentTask(), "0|android.intent.action.VIEW|geo:0,0?q=home"));
        assertEquals("geo:0,0?q=home", shadowOf(context).getNextStartedActivity().getDataString());
        // Unused fields are written as the text null, and key|value extras follow them; {VAR_room}
        // in a value resolves to kitchen.
        assertEquals("Intent sent", TaskRun.run(new SendIntentTask(), "1|com.example.PING|null|null|null|null|null|room|{VAR_room}"));
        List<Intent> broadcasts = shadowOf(context).getBroadcastIntents();
        // The newest broadcast is the last element of the list.
        Intent ping = broadcasts.get(broadcasts.size() - 1);
        assertEquals("com.example.PING", ping.getAction());
        assertEquals("kitchen", ping.getStringExtra("room"));
        String service = context.getPackageName() + ".SyncService";
        assertEquals("Intent sent", TaskRun.run(new SendIntentTask(), "2|com.example.SYNC|null|null|" + context.getPackageName() + "|" + service + "|null|k|v"));
        Intent sync = shadowOf(context).getNextStartedService();
        assertEquals(service, sync.getComponent().getClassName());
        assertEquals("v", sync.getStringExtra("k"));
        // An unchanged count shows that the service send added no broadcast.
        assertEquals(broadcasts.size(), shadowOf(context).getBroadcastIntents().size());

        // Registering the package makes OpenVPN look installed; without it, as in the missing-app
        // test, the task is ignored.
        PackageInfo openVpn = new PackageInfo();
        openVpn.packageName = "net.openvpn.openvpn";
        shadowOf(context.getPackageManager()).installPackage(openVpn);
        assertEquals("OpenVPN profile connected", TaskRun.run(new OpenVpnTask(), "Work|0"));
        Intent vpn = shadowOf(context).getNextStartedActivity();
        assertEquals("net.openvpn.openvpn.OpenVPNClient", vpn.getComponent().getClassName());
        assertEquals("Work", vpn.getStringExtra("net.openvpn.openvpn.AUTOSTART_PROFILE_NAME"));
    }

    @Test
    public void textToSpeechSpeaksTheResolvedLabelThenReports() {
        // The task reports 500 ms later on the main thread, which TaskRun lets run
        assertEquals("Text spoken", TaskRun.run(new TextToSpeechTask(), "Welcome to the {VAR_room}"));

        ShadowTextToSpeech tts = shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance());
        // The shadow engine never initialises on its own, so the test fires onInit with SUCCESS to
        // trigger the speech.
        tts.getOnInitListener().onInit(TextToSpeech.SUCCESS);
        assertEquals("Welcome to the kitchen", tts.getLastSpokenText());
        // The engine is released once the text is spoken
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(tts.isShutdown());
    }

    @Test
    public void speakTimeSpeaksInTheChosenLanguage() {
        // French has to be marked available before the engine accepts it as the current language;
        // label 1 selects it.
        ShadowTextToSpeech.addLanguageAvailability(Locale.FRENCH);
        assertEquals("Time spoken", TaskRun.run(new SpeakTimeTask(), "1"));

        ShadowTextToSpeech tts = shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance());
        tts.getOnInitListener().onInit(TextToSpeech.SUCCESS);
        assertEquals(Locale.FRENCH, tts.getCurrentLanguage());
    }

    @Test
    public void missingAppOrBadLabelGivesTheTaskErrorAndStillReports() {
        // No package is installed in this test, so the task reports ignored and toasts the reason.
        assertEquals("OpenVPN ignored", TaskRun.run(new OpenVpnTask(), "Work|0"));
        assertEquals("OpenVPN Connect is not installed", ShadowToast.getTextOfLatestToast());
        // An unknown send mode, 5, reports an empty string, shows a toast and broadcasts nothing.
        assertEquals("", TaskRun.run(new SendIntentTask(), "5|com.example.PING"));
        assertEquals("Unable to send the intent", ShadowToast.getTextOfLatestToast());
        assertTrue(shadowOf(context).getBroadcastIntents().isEmpty());
        // A key code that is not a number sends nothing
        assertEquals("", TaskRun.run(new DpadTask(), "up"));
        assertEquals("An error occurred", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void missingAppIsReportedAndNothingOpens() {
        // Nothing opens, so the started-activity queue is empty and yields null.
        assertEquals("Application details ignored", TaskRun.run(new AppDetailsTask(), "org.example.absent"));
        assertEquals("Application not installed", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(context).getNextStartedActivity());
    }
}
