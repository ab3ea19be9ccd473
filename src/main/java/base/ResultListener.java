/*
 * Callback through which a finished action passes itself to the runner, which then starts the next
 * action.
 */
package base;

import app.base.BaseAction;

/**
 * Receives each action's result when it is done (BaseAction.dispatchResult); the task runner
 * implements it to run the next action.
 */
public interface ResultListener {
    void onExecutorStep(BaseAction executor);
}
