package app.automation;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import app.base.BaseAction;
import di.AppContainer;

/**
 * Runs one task as the tag runner does (label, context, listener, variables, then the live
 * branch) and waits until it reports.
 */
final class TaskRun {

    static String run(BaseAction task, String label) {
        CountDownLatch reported = new CountDownLatch(1);
        task.setListener(action -> reported.countDown());
        task.setLabel(label);
        task.setContext(RuntimeEnvironment.getApplication());
        task.setVariables(AppContainer.getInstance().variableRepository);
        task.stopAsync();
        try {
            assertTrue("the task did not report", reported.await(5, TimeUnit.SECONDS));
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
        shadowOf(Looper.getMainLooper()).idle();
        return task.getState().getLabel();
    }
}
