/*
 * Sets the activity window's status bar to the colorPrimaryDark resource. Each screen must call
 * it, because nothing here runs by itself.
 */
package app.util;

import android.app.Activity;

import androidx.core.content.ContextCompat;

import com.zendeno.nfctasks.R;

/**
 * Gives a screen the app's colours where its layout cannot: the status bar.
 */
public abstract class ActivityTheme {

    public static void apply(Activity activity) {
        activity.getWindow().setStatusBarColor(ContextCompat.getColor(activity, R.color.colorPrimaryDark));
    }
}
