package tasks;

import com.google.android.gms.tasks.Task;

/**
 * Listener for handling the completion of a Task.
 */
public interface OnCompleteListener {

    /**
     * Called when the given Task is complete.
     */
    void onComplete(Task task);

}
