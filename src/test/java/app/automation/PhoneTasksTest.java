/*
 * Runs the call, speakerphone, SMS and call-log tasks and checks the intents started on the
 * shadowed application, together with the audio manager state. A call goes through only after the
 * allow_sms_email_call_config preference is set; without it the task reports "ignored" and shows a
 * toast instead. The SMS task needs the mapping flag in AppSettings and turns an sms: URI label
 * into a SENDTO intent with the body as an extra. Started intents are taken from the shadow in the
 * order they were launched.
 */
package app.automation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;

import androidx.preference.PreferenceManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import app.settings2.AppSettings;

@RunWith(RobolectricTestRunner.class)
public class PhoneTasksTest {

    private final Application context = RuntimeEnvironment.getApplication();

    @Test
    public void callSpeakerAndSmsTasksUseThePhone() {
        // commit writes synchronously, so the preference is in place before the task reads it.
        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean("allow_sms_email_call_config", true).commit();
        assertEquals("Call started", TaskRun.run(new PhoneCallTask(), "+33612345678"));
        Intent call = shadowOf(context).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        // The plus sign of the number is percent-encoded in the tel: URI.
        assertEquals("tel:%2B33612345678", call.getDataString());

        assertEquals("Speakerphone turned on", TaskRun.run(new SpeakerTask(), "1"));
        assertTrue(((AudioManager) context.getSystemService(Context.AUDIO_SERVICE)).isSpeakerphoneOn());

        AppSettings.getInstance().setSmsMappingEnabled(true);
        // The body query parameter becomes the sms_body extra, and the other query parameter does
        // not reach the smsto: data string.
        assertEquals("SMS composed", TaskRun.run(new SendSmsTask(), "sms:0612345678?body=Home&dlr=1"));
        Intent sms = shadowOf(context).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, sms.getAction());
        assertEquals("smsto:0612345678", sms.getDataString());
        assertEquals("Home", sms.getStringExtra("sms_body"));
    }

    @Test
    public void blockedCallAndUnconfirmableCallLogReportWithoutActing() {
        // This test never sets the permission preference, so the call is refused, a toast is shown
        // and no activity starts.
        assertEquals("Phone call ignored", TaskRun.run(new PhoneCallTask(), "+33612345678"));
        assertEquals("Allow calls, SMS and e-mails in the settings first", ShadowToast.getTextOfLatestToast());
        // The last-call option needs a confirmation dialog, which a context without a screen cannot show.
        assertEquals("Call log ignored", TaskRun.run(new CallLogTask(), "1"));
        // null proves that neither refused task started any activity.
        assertNull(shadowOf(context).getNextStartedActivity());
    }
}
