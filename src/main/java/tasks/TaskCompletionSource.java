package tasks;

/**
 * This is the producer side of a task: the owner completes it, while consumers only see getTask().
 */
public class TaskCompletionSource {

    private final SettableTask source = new SettableTask();

    public BaseTask getTask() {
        return source;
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
