/*
 * Submits one probe per port in LocalPortScanner.ports to the scanner's executor, then waits on
 * each probe in the order they were submitted and logs every non-null result. After all probes
 * finish, the executor is shut down, so it accepts no further work.
 */
package com.caldefen.android;

import com.caldefen.vos.vslogger.LogLevel;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Future;

/** Probes the scanner's local ports and logs the services that answer. */
final class ScanTask implements Runnable {
    private final LocalPortScanner scanner;

    ScanTask(LocalPortScanner scanner) {
        this.scanner = scanner;
    }

    @Override
    public void run() {
        List<Future<?>> probes = new ArrayList<>();
        for (int i = 0; i < LocalPortScanner.ports.size(); i++) {
            // All probes are submitted before any result is awaited, so they can run concurrently.
            probes.add(scanner.executor.submit(new ServerProbeTask("127.0.0.1", 0, LocalPortScanner.ports.valueAt(i), LocalPortScanner.serviceNames)));
        }
        for (Future<?> probe : probes) {
            try {
                // get blocks until that probe ends. A probe that throws is passed over, and the
                // loop goes on to the next.
                Object found = probe.get();
                if (found != null) VLog.log(LogLevel.LOG_LEVEL_INFO, (short) 3, Logger.TAG, "open local port: ", found.toString(), "");
            } catch (Exception e) {
                e.getMessage();
            }
        }
        scanner.executor.shutdown();
    }
}
