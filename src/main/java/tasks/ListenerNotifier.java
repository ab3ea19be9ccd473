package tasks;

/**
 * Runnable that notifies the listener of an ExecutorCompletionListener.
 */
final class ListenerNotifier implements Runnable {

    final ExecutorCompletionListener owner;
    final BaseTask task;

    ListenerNotifier(ExecutorCompletionListener owner, BaseTask task) {
        this.owner = owner;
        this.task = task;
    }

    @Override
    public final void run() {
        // The listener is checked again on the executor thread and called under the owner's lock,
        // so calls through that lock never overlap.
        synchronized(ExecutorCompletionListener.getLock(owner)) {
            if (ExecutorCompletionListener.getListener(owner) != null) {
                ExecutorCompletionListener.getListener(owner).onComplete(task);
            }
        }
    }

}
