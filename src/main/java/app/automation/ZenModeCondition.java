package app.automation;

import com.zendeno.libs.core.AppCore;

import app.base.ActionType;
import app.base.BaseAction;
import app.util.SettingsUtils;

public class ZenModeCondition extends BaseAction {

    public ZenModeCondition() {
        super(ActionType.CONDITION);
    }

    @Override
    public void start() {
        super.start();
        dispatchResult(this);
    }

    @Override
    public void stop() {
        super.stop();
        try {
            // Label is "id|status". Any other field count leaves active unchanged.
            String[] datas = getLabel().split("\\|");
            if (datas.length == 2) {
                String sdcardId = datas[0];
                String statusValue = datas[1];
                // The identifier is compared as a string through String.valueOf.
                if (sdcardId.equals(String.valueOf(SettingsUtils.getIdentifier()))) {
                    setActive(statusValue.equals("1"));
                } else {
                    setActive(!statusValue.equals("1"));
                }
            }

        } catch (Exception e) {
            AppCore.printException(e);
        }
        dispatchResult(this);
    }
}
