/*
 * Runs a task list handed to LaunchProfileActivity as an intent extra. It reuses the NFC test's
 * helpers to wait for the screen to close and to read vibration and history. Each task is a map
 * holding its TaskType id as text and its argument. With notifications_config set to 2, the
 * summary is read from a posted notification rather than a toast. The history entry is expected
 * with the id "00:00:00:00:00:00".
 */
package com.zendeno.nfctasks.views;

import static com.zendeno.nfctasks.views.LaunchNfcActivityTest.history;
import static com.zendeno.nfctasks.views.LaunchNfcActivityTest.vibrated;
import static com.zendeno.nfctasks.views.LaunchNfcActivityTest.waitClosed;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import androidx.preference.PreferenceManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.HashMap;

import app.permissions.TaskType;

@RunWith(RobolectricTestRunner.class)
public class LaunchProfileActivityTest {

    /**
     * requestType holds the type id as text and itemTask holds the argument, for example
     * "[{VAR_count}]3" to set count to 3.
     */
    private static HashMap<String, String> task(TaskType type, String itemTask) {
        HashMap<String, String> task = new HashMap<>();
        task.put("requestType", String.valueOf(type.id));
        task.put("itemTask", itemTask);
        return task;
    }

    @Test
    public void runsTheProfileSentByAnotherAppAndNotifiesTheSummary() throws Exception {
        // This class has no setUp, so VIBRATE is granted inside the test.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.VIBRATE);
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("notifications_config", "2").apply();
        ArrayList<HashMap<String, String>> profile = new ArrayList<>();
        profile.add(task(TaskType.TASK_MISC_EDITVAR, "[{VAR_count}]3"));
        profile.add(task(TaskType.TASK_MISC_VIBRATE, "3"));

        waitClosed(Robolectric.buildActivity(LaunchProfileActivity.class,
                new Intent().putExtra("TasksProfile", profile)).setup().get());

        assertEquals(3000, vibrated());
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        // The first posted notification. Its title counts the two executed tasks, and its text
        // carries one summary line per task.
        Notification notification = shadowOf(manager).getAllNotifications().get(0);
        assertEquals("NFC Tasks : 2 tasks executed", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Variable created : count\nDevice vibrated", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertEquals("00:00:00:00:00:00", history().get(0).getId());
    }
}
