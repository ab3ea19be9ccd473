/*
 * Reads and actions on the telephony, telecom and audio services. Each service is looked up from
 * the application context on every call, so no state is kept and every getter reflects the moment
 * it runs.
 */
package app.util;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;
import android.telecom.TelecomManager;
import android.telephony.TelephonyManager;

import com.zendeno.libs.core.AppCore;

/**
 * The phone: identity of the device and SIM, the call state, calls and the speakerphone. The
 * identity getters throw SecurityException without READ_PHONE_STATE.
 */
public abstract class PhoneInfo {

    private static Context getContext() {
        return AppCore.getInstance().getApplicationContext();
    }

    private static TelephonyManager getTelephonyManager() {
        return (TelephonyManager) getContext().getSystemService(Context.TELEPHONY_SERVICE);
    }

    public static String getImei() {
        // getImei exists from API 26; older versions fall back to getDeviceId.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            return getTelephonyManager().getImei();
        }
        return getTelephonyManager().getDeviceId();
    }

    public static String getPhoneNumber() {
        return getTelephonyManager().getLine1Number();
    }

    public static String getSimSerial() {
        return getTelephonyManager().getSimSerialNumber();
    }

    public static String getSimCountry() {
        // TelephonyManager returns the country as a lower-case ISO code.
        return getTelephonyManager().getSimCountryIso();
    }

    public static String getOperatorName() {
        return getTelephonyManager().getSimOperatorName();
    }

    /**
     * The call state: 0 idle, 1 ringing, 2 in a call (TelephonyManager.CALL_STATE_*).
     */
    public static int getCallState() {
        return getTelephonyManager().getCallState();
    }

    /**
     * Ends the current call (API 28+, needs ANSWER_PHONE_CALLS).
     */
    public static void endCall() {
        // Below API 28 the call does nothing, and the caller gets no sign of it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            TelecomManager telecom = (TelecomManager) getContext().getSystemService(Context.TELECOM_SERVICE);
            telecom.endCall();
        }
    }

    /**
     * Calls the number; false when the call cannot be started.
     */
    public static boolean placeCall(String number) {
        try {
            // Uri.encode escapes characters such as '#' that would otherwise cut the number short,
            // so "*123#" becomes "*123%23". ACTION_CALL needs CALL_PHONE, and its
            // SecurityException is caught below and returns false.
            Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + Uri.encode(number)));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            getContext().startActivity(intent);
            // true means the call screen was started, not that the call connected.
            return true;
        } catch (Exception e) {
            AppCore.printException(e);
            return false;
        }
    }

    public static boolean isSpeakerphoneOn() {
        return ((AudioManager) getContext().getSystemService(Context.AUDIO_SERVICE)).isSpeakerphoneOn();
    }

    public static void setSpeakerphoneOn(boolean on) {
        ((AudioManager) getContext().getSystemService(Context.AUDIO_SERVICE)).setSpeakerphoneOn(on);
    }
}
