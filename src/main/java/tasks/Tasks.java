/*
 * Holds shared executors: one posts to the main thread, the other runs work inline.
 */
package tasks;

import java.util.concurrent.Executor;

public abstract class Tasks {

    public static final Executor MAIN_THREAD_EXECUTOR = new MainThreadExecutor();
    static final Executor DIRECT_EXECUTOR = Runnable::run;

}
