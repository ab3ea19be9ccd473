/*
 * Places a phone call to the number in the label, but only when calls have been allowed in the
 * default shared preferences. stop() reports success only when PhoneInfo.placeCall returns true.
 * Otherwise it reports the ignored message and shows a toast that tells a disabled setting apart
 * from a failed call.
 */
package app.automation;

import android.content.SharedPreferences;

import androidx.preference.PreferenceManager;

import com.zendeno.libs.core.AppCore;
import com.zendeno.nfctasks.R;

import app.base.ActionType;
import app.base.BaseAction;
import app.settings2.ResourceHelper;
import app.util.NotificationUtils;
import app.util.PhoneInfo;

public class PhoneCallTask extends BaseAction {

    private final ResourceHelper resources;

    public PhoneCallTask() {
        super(ActionType.TASK);
        resources = AppCore.getInstance().getManager();
    }

    /**
     * The preference defaults to false, so calls stay blocked until the setting has been stored as
     * true.
     */
    private boolean isCallAllowed() {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(AppCore.getInstance().getApplicationContext());
        return prefs.getBoolean("allow_sms_email_call_config", false);
    }

    @Override
    public void start() {
        super.start();

        setMessage(resources.getString(R.string.task_phone_call_ignored));
        dispatchResult(this);
    }

    @Override
    public void stop() {
        super.stop();

        String message;
        if (isCallAllowed()) {
            if (PhoneInfo.placeCall(getLabel())) {
                message = resources.getString(R.string.task_phone_call);
            } else {
                message = resources.getString(R.string.task_phone_call_ignored);
                // A call attempt that fails gets the generic error toast, while a disabled setting
                // gets its own toast below.
                NotificationUtils.showToast(resources.getString(R.string.error));
            }
        } else {
            message = resources.getString(R.string.task_phone_call_ignored);
            NotificationUtils.showToast(resources.getString(R.string.error_allow_call));
        }

        setMessage(message);
        dispatchResult(this);
    }
}
