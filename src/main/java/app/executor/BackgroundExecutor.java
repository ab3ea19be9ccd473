/*
 * A lazily created singleton that owns one cached thread pool and one Handler on the main looper.
 * Callers hand Runnables to either side.
 */
package app.executor;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The app's threads: a pool for background work (files, network, task steps) and the main
 * thread for what touches views.
 */
public class BackgroundExecutor {

    private static BackgroundExecutor instance;

    /**
     * A cached pool reuses idle threads and starts a new one when none is free, so no job waits in
     * a queue.
     */
    private final ExecutorService executor = Executors.newCachedThreadPool(runnable -> {
        Thread thread = new Thread(runnable);
        // Work left in the pool never keeps the process alive.
        thread.setDaemon(true);
        return thread;
    });
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static synchronized BackgroundExecutor getInstance() {
        if (instance == null) {
            instance = new BackgroundExecutor();
        }
        return instance;
    }

    public Executor getExecutor() {
        return executor;
    }

    public void runInBackground(Runnable runnable) {
        executor.execute(runnable);
    }

    public void runOnMainThread(Runnable runnable) {
        // post always queues, so a call made on the main thread runs after the current work, not
        // inline.
        mainHandler.post(runnable);
    }
}
