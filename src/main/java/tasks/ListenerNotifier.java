/*
 * Runs on the executor of an ExecutorCompletionListener. While holding the owner's lock, it calls
 * the wrapped listener if one is set, so the callback runs inside that lock.
 */
package tasks;

import com.google.android.gms.tasks.Task;

/**
 * Runnable that notifies the listener of an ExecutorCompletionListener.
 */
final class ListenerNotifier implements Runnable {

    final ExecutorCompletionListener owner;
    final Task task;

    ListenerNotifier(ExecutorCompletionListener owner, Task task) {
        this.owner = owner;
        this.task = task;
    }

    @Override
    public final void run() {
        synchronized(ExecutorCompletionListener.getLock(owner)) {
            if (ExecutorCompletionListener.getListener(owner) != null) {
                ExecutorCompletionListener.getListener(owner).onComplete(task);
            }
        }
    }

}
