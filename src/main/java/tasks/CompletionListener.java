package tasks;

import com.google.android.gms.tasks.Task;

/**
 * Interface for anything that wants to be notified when a Task is complete.
 */
interface CompletionListener {

    /**
     * Receives the finished task. The calling thread depends on the dispatcher.
     */
    void onComplete(Task task);

}
