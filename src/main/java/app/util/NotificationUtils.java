/*
 * Posts notifications and toasts. Both notification methods use the "main_channel" channel,
 * creating it on Android 8 and later before notifying. Both post with id 1337, so a new
 * notification from either method replaces the previous one. The toast methods run their work on
 * the main thread, either through a given Activity or through a main-looper Handler with the
 * application context.
 */
package app.util;

import android.app.Activity;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import com.zendeno.libs.core.AppCore;

public abstract class NotificationUtils {

    /**
     * Reflects the user's per-app notification switch; neither posting method checks it.
     */
    public static boolean isNotificationsEnabled() {
        return NotificationManagerCompat.from(AppCore.getInstance().getApplicationContext()).areNotificationsEnabled();
    }

    public static void showNotification(int iconResId, String title, String message, String ticker) {
        Context mContext = AppCore.getInstance();
        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(mContext.getApplicationContext(), "main_channel");
        // Auto-cancel removes the notification when it is tapped; DEFAULT_ALL adds the default
        // sound, vibration and lights.
        mBuilder.setAutoCancel(true);
        mBuilder.setDefaults(NotificationCompat.DEFAULT_ALL);
        mBuilder.setWhen(System.currentTimeMillis());
        mBuilder.setContentTitle(title);
        mBuilder.setContentText(message);
        mBuilder.setSmallIcon(iconResId);
        mBuilder.setTicker(ticker);
        mBuilder.setShowWhen(true);
        NotificationManager mNotificationManager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
        if (mNotificationManager != null) {
            // Creating a channel whose id already exists adds no second channel, which is why this
            // runs on every post.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                NotificationChannel mChannel = new NotificationChannel("main_channel", "Main Channel", NotificationManager.IMPORTANCE_HIGH);
                mBuilder.setChannelId("main_channel");
                mNotificationManager.createNotificationChannel(mChannel);
            }
            // Fixed id 1337: posting again updates the same notification instead of stacking a new
            // one.
            mNotificationManager.notify(1337, mBuilder.build());
        }
    }

    public static void showToastInActivity(final Activity activity, final String toastMessage) {
        // runOnUiThread shows the toast at once when called on the UI thread, and queues it
        // otherwise.
        activity.runOnUiThread(() -> {
            Toast mToast = Toast.makeText(activity, toastMessage, Toast.LENGTH_SHORT);
            mToast.show();
        });
    }

    public static void showToast(final String toastMessage) {
        // Binding to the main Looper lets background threads call this method; the application
        // context means no Activity is needed.
        final Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                Context mContext = AppCore.getInstance().getApplicationContext();
                Toast mToast = Toast.makeText(mContext, toastMessage, Toast.LENGTH_SHORT);
                mToast.show();
                handler.removeCallbacks(this);
            }
        });
    }

    /**
     * The ticker argument becomes the content text, not the ticker. A null bigPicture leaves the
     * style without an image.
     */
    public static void showBigPictureNotification(int iconResId, String title, String ticker, Bitmap bigPicture) {
        Context mContext = AppCore.getInstance();
        NotificationCompat.BigPictureStyle s = new NotificationCompat.BigPictureStyle();
        if (bigPicture != null) {
            s.bigPicture(bigPicture);
        }
        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(mContext.getApplicationContext(), "main_channel");
        mBuilder.setAutoCancel(true);
        mBuilder.setDefaults(NotificationCompat.DEFAULT_ALL);
        mBuilder.setWhen(System.currentTimeMillis());
        mBuilder.setContentTitle(title);
        mBuilder.setContentText(ticker);
        mBuilder.setSmallIcon(iconResId);
        mBuilder.setStyle(s);
        mBuilder.setShowWhen(true);
        NotificationManager mNotificationManager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
        if (mNotificationManager != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                NotificationChannel mChannel = new NotificationChannel("main_channel", "Main Channel", NotificationManager.IMPORTANCE_HIGH);
                mBuilder.setChannelId("main_channel");
                mNotificationManager.createNotificationChannel(mChannel);
            }
            mNotificationManager.notify(1337, mBuilder.build());
        }
    }
}
