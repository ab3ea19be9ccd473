package tasks;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;

/**
 * Simple executor that wraps a Handler associated with the main Looper.
 */
final class MainThreadExecutor implements Executor {

    private final Handler handler = new Handler(Looper.getMainLooper());

    public MainThreadExecutor() {}

    @Override
    public final void execute(Runnable command) {
        // Always queued, never run inline, even from the main thread. The post result is ignored,
        // so a command is dropped silently if the looper has quit.
        handler.post(command);
    }

}
