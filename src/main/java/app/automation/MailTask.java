/*
 * Opens a mail composer from a mailto URI stored in the label. stop parses the URI, fills
 * placeholders into subject and body, and rebuilds the URI before handing it to the launcher.
 * start only reports a skipped result.
 */
package app.automation;

import android.net.MailTo;
import android.net.Uri;

import app.base.ActionType;
import app.base.BaseAction;
import app.settings2.ResourceHelper;
import com.zendeno.libs.commons.AppLauncher;

import com.zendeno.libs.core.AppCore;
import com.zendeno.nfctasks.R;

public class MailTask extends BaseAction {

    private final ResourceHelper strings = AppCore.getInstance().getManager();

    public MailTask() {
        super(ActionType.TASK);
    }

    @Override
    public void start() {
        super.start();
        setMessage(strings.getString(R.string.task_mail_ignored));
        dispatchResult(this);
    }

    @Override
    public void stop() {
        super.stop();
        if(MailTo.isMailTo(getLabel())){

            MailTo mt = MailTo.parse(getLabel());
            String to = "mailto:"+mt.getTo();
            // Subject and body are decoded so placeholders are resolved on plain text, then
            // re-encoded below. For example, "Hi%20there" is resolved as "Hi there" and written
            // back as "Hi%20there".
            String subject=Uri.decode(mt.getSubject());
            String body=Uri.decode(mt.getBody());
            String separator="?";

            if(subject != null && !subject.isEmpty()){
                to = to + separator + "subject="+Uri.encode(resolvePlaceholders(subject));
                // After a subject, the body is joined with "&"; without a subject it takes "?",
                // giving "mailto:x?body=...".
                separator = "&";
            }

            if(body != null && !body.isEmpty()){
                to = to + separator + "body="+Uri.encode(resolvePlaceholders(body));
            }

            AppLauncher.composeMail(to);
        }
        // A label that is not a mailto URI composes nothing, yet the same message is reported.
        setMessage(strings.getString(R.string.task_mail));
        dispatchResult(this);
    }
}
