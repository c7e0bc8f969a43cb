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

    /** What start() answers: 0, ready; a test may set a negative code, a firmware failure. */
    public static volatile long startCode = 0L;

    /** Starts the firmware and answers its return code. */
    public long start() {
        return startCode;
    }
}
