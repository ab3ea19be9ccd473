/*
 * A condition that compares the device's Wi-Fi state with an expected one. start only dispatches
 * the action as it is. stop turns the label through ConversionUtils.hexToBinary and padNumber into
 * two digits, reads the current state from RadioControl, sets active and dispatches again. The
 * last dispatch in stop runs on every path, including a malformed label or an exception, so a
 * listener always hears back, possibly with the earlier active value.
 */
package app.automation;

import com.zendeno.libs.core.AppCore;

import app.base.ActionType;
import app.base.BaseAction;
import app.util.ConversionUtils;
import app.util.RadioControl;

/**
 * 切换状态条件类
 */
public class WifiStateCondition extends BaseAction {

    public WifiStateCondition() {
        // 定义为条件类型
        super(ActionType.CONDITION);
    }

    @Override
    public void start() {
        super.start();
        // 分发结果
        dispatchResult(this);
    }

    @Override
    public void stop() {
        super.stop();

        try {
            // Only a two-character result is used: its first character is the expected Wi-Fi
            // state, its second the equality flag. Any other length leaves the active state
            // unchanged.
            String bytes = ConversionUtils.padNumber(ConversionUtils.hexToBinary(getLabel()), 2);
            if (bytes != null && bytes.length() == 2) {
                String toggleState = bytes.substring(0, 1);
                String equality = bytes.substring(1, 2);

                boolean enabled = RadioControl.isWifiEnabled();
                // With equality "1", the condition is active when the actual state matches the
                // expected one. Otherwise it is active when they differ.
                if (equality.equals("1")) {
                    if (enabled && toggleState.equals("1")) {
                        setActive(true);
                    } else if (!enabled && toggleState.equals("0")) {
                        setActive(true);
                    } else {
                        setActive(false);
                    }
                } else {
                    // Example: with equality "0", expected state "1" and Wi-Fi on, the first test
                    // matches and the condition is inactive. With Wi-Fi off, neither test matches
                    // and it is active.
                    if (enabled && toggleState.equals("1")) {
                        setActive(false);
                    } else if (!enabled && toggleState.equals("0")) {
                        setActive(false);
                    } else {
                        setActive(true);
                    }
                }
            }
        } catch (Exception ex) {
            AppCore.printException(ex);
        }

        dispatchResult(this);
    }
}
