/*
 * Process-wide singleton that runs NamedRunnable tasks on a fixed-size thread pool with an
 * unbounded queue. Both submitting a task and creating a thread are gated by a heap check. When
 * memory is short, execute purges the queue instead of submitting. Threads made by the factory
 * send uncaught throwables to the web service along with the current environment.
 */
package com.caldefen.android;

import com.caldefen.android.internal.vguard.webservice.VTrackWebService;
import com.caldefen.android.vguard.VGuardFactory;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public final class TaskExecutor {
    private static TaskExecutor executor;
    public ThreadPoolExecutor threadPool;

    // Two threads per available processor.
    private static final int POOL_SIZE = Runtime.getRuntime().availableProcessors() << 1;

    private TaskExecutor() {
        initThreadPool();
    }

    /**
     * Synchronized so that concurrent first calls create a single instance.
     */
    public static synchronized TaskExecutor getInstance() {
        if (executor == null) {
            executor = new TaskExecutor();
        }
        return executor;
    }

    // Decodes an encoded string; the key mixes in each character's position.
    public static String decode(String input) {
        StringBuilder output = new StringBuilder();
        for (int i = 0; i < input.length(); i++) {
            char charAt = input.charAt(i);
            // Equivalent to XOR with (0xF71D ^ i). For example, at index 1 the key is 0xF71C.
            output.append((char) ((i % 0xFFFF) ^ (charAt ^ 0xF71D)));
        }
        return output.toString();
    }

    private void initThreadPool() {
        synchronized (this) {
            if (this.threadPool == null) {
                // Core and maximum sizes are equal and the queue is unbounded, so extra tasks wait
                // in the queue rather than adding threads. The zero keep-alive has no effect,
                // because core threads do not time out by default.
                this.threadPool = new ThreadPoolExecutor(POOL_SIZE, POOL_SIZE, 0L, TimeUnit.MILLISECONDS, new LinkedBlockingQueue(),
                        runnable -> createThread(runnable));
            }
        }
    }

    // True while more than 5% of the maximum heap is still unallocated.
    private static boolean hasEnoughMemory() {
        long maxMemory = Runtime.getRuntime().maxMemory();
        // Measures the heap already reserved (totalMemory), not the memory in use. For example,
        // with max 256 MB and total 250 MB, 1 - 0.977 = 0.023, which is below 0.05, so the result
        // is false.
        boolean enoughMemory = 1.0f - (float) Runtime.getRuntime().totalMemory() / maxMemory > 0.05f;
        decode("");
        decode("");
        return enoughMemory;
    }

    private static Thread createThread(Runnable runnable) {
        Thread thread = null;
        // When memory is short or thread creation throws, null is returned, and the pool starts no
        // worker for that call.
        if (hasEnoughMemory()) {
            try {
                thread = new Thread(runnable);
                if (VGuardFactory.debug && (runnable instanceof NamedRunnable)) {
                    thread.setName(((NamedRunnable) runnable).threadName);
                }
                thread.setUncaughtExceptionHandler((thread1, throwable) -> onUncaughtException(thread1, throwable));
                return thread;
            } catch (OutOfMemoryError e) {
            } catch (Throwable th) {
                th.getMessage();
            }
        }
        return thread;
    }

    public final void execute(NamedRunnable namedRunnable) {
        try {
            // initThreadPool synchronizes and re-checks, so racing callers still end up with one
            // pool.
            if (this.threadPool == null) {
                initThreadPool();
            }
            if (hasEnoughMemory()) {
                this.threadPool.execute(namedRunnable);
                return;
            }
            // purge only removes cancelled Future tasks from the queue. The given runnable is
            // dropped without running or being reported.
            this.threadPool.purge();
        } catch (OutOfMemoryError e) {
            e.getMessage();
        }
    }

    private static void onUncaughtException(Thread thread, Throwable throwable) {
        VTrackWebService.reportUncaughtException(thread, throwable, VGuardEnvironment.current());
    }
}
