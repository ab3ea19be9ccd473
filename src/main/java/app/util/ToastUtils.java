/*
 * Inflates a custom toast layout and shows it on the Activity's UI thread; the class also inherits
 * the NotificationUtils helpers. On Android 8 and later the toast is shown once, and it is long
 * when duration is 3 or more. On earlier versions a ToastTimer shows it again every 500 ms for
 * duration seconds.
 */
package app.util;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.zendeno.libs.core.AppCore;
import com.zendeno.nfctasks.R;

public abstract class ToastUtils extends NotificationUtils {

    public static void showCustomToast(Activity a, String msg, int position, float offset, boolean hasIcon, int layoutResId, int duration) {
        a.runOnUiThread(() -> {
            Context ctx = AppCore.getInstance().getApplicationContext();
            LayoutInflater inflater = a.getLayoutInflater();
            View layout = inflater.inflate(layoutResId, (ViewGroup) a.findViewById(R.id.toast_layout_root));
            TextView text = (TextView) layout.findViewById(R.id.text);
            if(!hasIcon) {
                // RAZ ICON
                text.setCompoundDrawables(null, null, null, null);
            }
            text.setText(msg);
            int offsetY = 0;
            // Top and bottom toasts are pushed 70 pixels from the edge; other gravities get no
            // offset.
            if (position == Gravity.BOTTOM || position == Gravity.TOP) {
                offsetY = 70;
            }
            Toast toast = new Toast(ctx);
            toast.setGravity(position, 0, offsetY);
            toast.setDuration(Toast.LENGTH_SHORT);
            toast.setView(layout);
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                if(duration >= 3) {
                    toast.setDuration(Toast.LENGTH_LONG);
                }
                toast.show();
            } else {
                // Below API 26: keep re-showing the toast for the requested seconds
                int toastDuration = duration * 1000;
                final Toast finalToast = toast;
                ToastTimer timer = new ToastTimer(toastDuration, 500, finalToast);
                timer.start();
            }
        });
    }
}
