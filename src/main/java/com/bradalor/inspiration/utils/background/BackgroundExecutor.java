package com.bradalor.inspiration.utils.background;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * Runs work off the main thread. A Task may wait a delay first; Tasks that name a serial run one
 * after another on a single thread, all others on a shared pool.
 */
public class BackgroundExecutor {

    private static final ScheduledExecutorService POOL = Executors.newScheduledThreadPool(2);
    private static final ScheduledExecutorService SERIAL = Executors.newSingleThreadScheduledExecutor();

    public static void execute(Runnable runnable) {
        POOL.execute(runnable);
    }

    public static void execute(final Task task) {
        ScheduledExecutorService executor = (task.serial == null || task.serial.length() == 0) ? POOL : SERIAL;
        executor.schedule(new Runnable() {
            @Override
            public void run() {
                task.execute();
            }
        }, Math.max(0, task.delay), TimeUnit.MILLISECONDS);
    }

    /**
     * id only names the task for the caller; the executor does not use it.
     */
    public static abstract class Task {
        final long delay;
        final String serial;

        public Task(String id, long delay, String serial) {
            this.delay = delay;
            this.serial = serial;
        }

        public abstract void execute();
    }
}
