// Stand-in for the security SDK's native firmware (VOS), a device-level library that can't be had
// here. It starts and answers ready; it finds nothing of its own. Not the real firmware.
package vkey.android.vos;

import android.content.Context;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/** The firmware's entry: its own worker thread, and a start that reports the firmware's return code. */
public final class VosWrapper {
    private static VosWrapper instance;
    private final ExecutorService worker = Executors.newSingleThreadExecutor(r -> {
        Thread thread = new Thread(r, "vos");
        thread.setDaemon(true);
        return thread;
    });

    private VosWrapper() {
    }

    public static synchronized VosWrapper getInstance(Context context) {
        if (instance == null) instance = new VosWrapper();
        return instance;
    }

    /** Runs work on the firmware's thread, one task after another. */
    public void execute(Runnable work) {
        worker.execute(work);
    }

    /** Starts the firmware: 0, ready (a negative code would be a failure). */
    public long start() {
        return 0L;
    }
}
