/*
 * A thin wrapper around the Play services TaskCompletionSource, and each call goes straight to it.
 * The try variants return false instead of completing a task that is already complete. setResult
 * returns nothing to report whether it completed the task.
 */
package tasks;

import com.google.android.gms.tasks.Task;

public class TaskCompletionSource {

    private final com.google.android.gms.tasks.TaskCompletionSource source = new com.google.android.gms.tasks.TaskCompletionSource();

    public Task getTask() {
        return source.getTask();
    }

    public void setResult(Object result) {
        source.setResult(result);
    }

    public boolean trySetException(Exception exception) {
        return source.trySetException(exception);
    }

    public boolean trySetResult(Object result) {
        return source.trySetResult(result);
    }

}
