/*
 * Runs the ping screen against the loopback address and waits for its result text. It then checks
 * that the screen shows either the ping output or the error string, depending on whether this
 * machine has the ping binary, and that the close button finishes the activity.
 */
package com.zendeno.nfctasks.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.zendeno.nfctasks.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class PingActivityTest {

    @Test
    public void showsWhatPingingTheHostGives() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // As PingTask starts it for the label "127.0.0.1" (this machine)
        Intent intent = new Intent(context, PingActivity.class);
        intent.putExtra("key_intent_ping_host", "127.0.0.1");
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        PingActivity activity = Robolectric.buildActivity(PingActivity.class, intent).setup().get();
        TextView text = activity.findViewById(R.id.textview_ping);

        // The text ends in "..." while the ping is pending. This polls up to 1000 times, 20 ms
        // apart (about 20 s), idling the main looper so a posted result can replace it.
        for (int n = 0; n < 1000 && text.getText().toString().endsWith("..."); n++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // pingHost runs the device's /system/bin/ping; where there is none it gives "" and the
        // screen says the host could not be pinged
        if (new File("/system/bin/ping").canExecute()) {
            assertTrue(text.getText().toString().contains("127.0.0.1"));
        } else {
            assertEquals(activity.getString(R.string.task_ping_error), text.getText().toString());
        }
        // Closing needs no looper idle: isFinishing is true as soon as the click has run.
        activity.findViewById(R.id.close_button).performClick();
        assertTrue(activity.isFinishing());
    }
}
