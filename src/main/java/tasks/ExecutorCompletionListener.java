/*
 * Passes a Task completion on to an OnCompleteListener through an Executor. onComplete checks the
 * listener under the lock and then queues a ListenerNotifier. That notifier checks the listener
 * again under the same lock, because it runs later, on the executor's thread. The static accessors
 * let ListenerNotifier reach the private listener and lock.
 */
package tasks;

import com.google.android.gms.tasks.Task;

import java.util.concurrent.Executor;

/**
 * {@link CompletionListener} which forwards completion results to the wrapped {@link OnCompleteListener}.
 */
final class ExecutorCompletionListener implements CompletionListener {

    private final Executor executor;
    private OnCompleteListener listener;
    private final Object lock = new Object();

    public ExecutorCompletionListener(Executor executor, OnCompleteListener listener) {
        this.executor = executor;
        this.listener = listener;
    }

    static OnCompleteListener getListener(ExecutorCompletionListener completionListener) {
        return completionListener.listener;
    }

    static Object getLock(ExecutorCompletionListener completionListener) {
        return completionListener.lock;
    }

    @Override
    public final void onComplete(Task task) {
        synchronized(lock) {
            if (listener == null) {
                return;
            }
        }
        // The executor is called outside the lock. With the direct executor, the notifier runs
        // right away on this thread.
        executor.execute(new ListenerNotifier(this, task));
    }
}
