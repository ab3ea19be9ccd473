/*
 * An ELSE_CONDITION action with no work of its own: start and stop each run the base step and then
 * dispatch the result.
 */
package app.automation;

import app.base.ActionType;
import app.base.BaseAction;

public class ElseCondition extends BaseAction {

    public ElseCondition() {
        super(ActionType.ELSE_CONDITION);
    }

    @Override
    public void start() {
        super.start();
        dispatchResult(this);
    }

    @Override
    public void stop() {
        super.stop();
        dispatchResult(this);
    }
}
