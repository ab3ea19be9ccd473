/*
 * Builds an exception that describes how an already completed Task ended, with the task's
 * exception, if it has one, as the cause. A failure is checked first, then success with its
 * result, then cancellation. For example, a task that succeeded with result 5 gives "Complete
 * with: result 5". For a task that is not complete, a plain IllegalStateException is returned
 * instead.
 */
package tasks;

import com.google.android.gms.tasks.Task;

public final class CompletionStateException extends IllegalStateException{

    private CompletionStateException(String detailMessage, Throwable cause) {
        super(detailMessage, cause);
    }

    public static IllegalStateException forCompletedTask(Task completedTask) {
        String completionInformation;
        if (!completedTask.isComplete()) {
            return new IllegalStateException("DuplicateTaskCompletionException can only be created from completed Task.");
        }
        Exception exception = completedTask.getException();
        if (exception != null) {
            completionInformation = "failure";
        } else if (completedTask.isSuccessful()) {
            completionInformation = "result ".concat(String.valueOf(completedTask.getResult()));
        } else if (completedTask.isCanceled()) {
            completionInformation = "cancellation";
        } else {
            completionInformation = "unknown issue";
        }
        return new CompletionStateException("Complete with: ".concat(completionInformation), exception);
    }

}
