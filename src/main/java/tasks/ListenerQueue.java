/*
 * A FIFO queue of completion listeners, each of which is removed when it is called. The
 * dispatching flag lets only one caller drain the queue at a time. A dispatch that overlaps an
 * active one returns at once, and the active loop also calls any listeners added while it runs.
 * Callbacks are made outside the lock.
 */
package tasks;

import com.google.android.gms.tasks.Task;

import java.util.ArrayDeque;
import java.util.Queue;

/**
 * Queue of completion listeners, dispatched in insertion order.
 */
final class ListenerQueue {

    private Queue listeners;
    private boolean dispatching;
    private final Object lock = new Object();

    public final void addListener(CompletionListener listener) {
        synchronized(lock) {
            if (listeners == null) {
                listeners = new ArrayDeque<>();
            }
            listeners.add(listener);
        }
    }

    public final void dispatch(Task task) {
        CompletionListener listener;
        synchronized(lock) {
            if (listeners == null) {
                return;
            }
            // Another thread is already draining the queue, and its loop will reach any listener
            // added here.
            if (dispatching) {
                return;
            }
            dispatching = true;
        }
        while(true) {
            synchronized(lock) {
                listener = (CompletionListener) listeners.poll();
                // When the queue is empty, the flag is cleared inside the same lock, so a later
                // dispatch can start. For example, with A and B queued: A is called, then B, then
                // the flag is reset.
                if (listener == null) {
                    dispatching = false;
                    return;
                }
            }
            listener.onComplete(task);
        }
    }

}
