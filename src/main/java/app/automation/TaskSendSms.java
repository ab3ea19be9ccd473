/*
 * Sends an SMS when stop runs. Placeholders in the label are resolved, and the whole string is
 * handed to SmsUtils.sendSms. start only reports the ignored message.
 */
package app.automation;

import app.base.ActionType;
import app.base.BaseAction;
import app.settings2.ResourceHelper;
import app.util.SmsUtils;
import com.zendeno.nfctasks.R;

public class TaskSendSms extends BaseAction {
        
    private final ResourceHelper resources = com.zendeno.libs.core.AppCore.getInstance().getManager();

    public TaskSendSms() {
        super(ActionType.TASK);
    }

    @Override
    public void start() {
        super.start();
        this.setMessage(this.resources.getString(R.string.task_sms_ignored));
        this.dispatchResult(this);
    }

    @Override
    public void stop() {
        super.stop();

        // The send outcome is not checked, so the success message below is set in every case.
        SmsUtils.sendSms(this.resolvePlaceholders(this.getLabel()));

        this.setMessage(this.resources.getString(R.string.task_sms));
        this.dispatchResult(this);
    }
}
