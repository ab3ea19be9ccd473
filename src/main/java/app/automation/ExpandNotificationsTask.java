/*
 * Expands or collapses the notification shade when stopped, based on the label: "1" expands it and
 * "0" collapses it. Start only reports the ignored message.
 */
package app.automation;

import com.zendeno.libs.core.AppCore;
import com.zendeno.nfctasks.R;

import app.base.ActionType;
import app.base.BaseAction;
import app.settings2.ResourceHelper;
import app.util.SystemActions;

public class ExpandNotificationsTask extends BaseAction {

    private final ResourceHelper strings = AppCore.getInstance().getManager();

    public ExpandNotificationsTask() {
        super(ActionType.TASK);
    }

    @Override
    public void start() {
        super.start();
        setMessage(strings.getString(R.string.task_expand_hide_notifications_ignored));
        dispatchResult(this);
    }

    @Override
    public void stop() {
        super.stop();
        // Left empty when the label is neither "1" nor "0", so nothing happens and an empty
        // message is reported.
        String strResult = "";
        // Comparing from the constant side means a null label just fails both tests instead of
        // throwing.
        if ("1".equals(getLabel())) {
            SystemActions.expandNotifications();
            strResult = strings.getString(R.string.task_expand_hide_notifications_expand);
        } else if ("0".equals(getLabel())) {
            SystemActions.collapseNotifications();
            strResult = strings.getString(R.string.task_expand_hide_notifications_hide);
        }
        setMessage(strResult);
        dispatchResult(this);
    }
}
