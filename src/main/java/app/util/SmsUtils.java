/*
 * Turns an "sms:" URI into an ACTION_SENDTO intent for the messaging app. It splits the recipient
 * from an optional "?body=" part and passes the body as the "sms_body" extra, so the app only
 * fills in the message and the user sends it.
 */
package app.util;

import android.content.Intent;
import android.net.Uri;

import com.zendeno.libs.core.AppCore;

/**
 * SMS, written in the messaging app (the app does not send them itself).
 */
public abstract class SmsUtils {

    /**
     * Opens the messaging app on an SMS URI such as "sms:+33612345678?body=Hello".
     */
    public static void sendSms(String smsUri) {
        Uri uri = Uri.parse(smsUri);
        String recipient = uri.getSchemeSpecificPart();
        // For an opaque URI the query stays inside the scheme-specific part. For example,
        // "sms:123?body=Hi" gives "123?body=Hi", query = 3, recipient "123" and body from index 9
        // ("Hi"); 6 is the length of "?body=".
        int query = recipient.indexOf("?body=");
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + Uri.encode(query < 0 ? recipient : recipient.substring(0, query))));
        if (query >= 0) {
            intent.putExtra("sms_body", recipient.substring(query + 6));
        }
        // Needed because the activity is started from the application context, not from an
        // activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        AppCore.getInstance().getApplicationContext().startActivity(intent);
    }
}
