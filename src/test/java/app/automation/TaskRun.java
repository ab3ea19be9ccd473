/*
 * Test helper that wires a task the way the tag runner does and blocks until the task calls its
 * listener. Meanwhile it advances the main looper, so work the task posts there can finish. It
 * then returns the task's state label, which the tests compare against.
 */
package app.automation;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import app.base.BaseAction;
import di.AppContainer;

/**
 * Runs one task as the tag runner does (label, context, listener, variables, then the live or the
 * skipped branch) and waits until it reports, letting the main looper run meanwhile.
 */
final class TaskRun {

    static String run(BaseAction task, String label) {
        return report(task, label, true);
    }

    static String skip(BaseAction task, String label) {
        return report(task, label, false);
    }

    private static String report(BaseAction task, String label, boolean live) {
        // Counted down by the task's listener, which lets the wait loop detect the report from any
        // thread.
        CountDownLatch reported = new CountDownLatch(1);
        task.setListener(action -> reported.countDown());
        task.setLabel(label);
        task.setContext(RuntimeEnvironment.getApplication());
        // Every task shares the singleton repository, so variables carry over between runs and
        // tests.
        task.setVariables(AppContainer.getInstance().variableRepository);
        if (live) {
            task.stopAsync();
        } else {
            task.startAsync();
        }
        try {
            // Up to 100 rounds, each waiting 20 ms of real time for work on other threads and then
            // advancing the main looper by 100 ms of emulated time for delayed posts: about 2 s
            // real and 10 s emulated at most.
            for (int i = 0; i < 100 && !reported.await(20, TimeUnit.MILLISECONDS); i++) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            }
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
        // Failing here gives a clearer message than comparing an empty label.
        assertEquals("the task did not report", 0, reported.getCount());
        // Flushes anything the task posted to the main looper after calling its listener, so the
        // state label is final.
        shadowOf(Looper.getMainLooper()).idle();
        return task.getState().getLabel();
    }
}
