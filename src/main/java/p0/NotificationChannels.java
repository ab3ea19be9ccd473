package p0;

import android.app.NotificationChannel;
import android.os.Build;

import androidx.annotation.RequiresApi;

/**
 * Notification channels of the app (API 26+).
 */
public final class NotificationChannels {

    private NotificationChannels() {}

    @RequiresApi(api = Build.VERSION_CODES.O)
    public static NotificationChannel createChannel(String id, String name, int importance) {
        return new NotificationChannel(id, name, importance);
    }
}
