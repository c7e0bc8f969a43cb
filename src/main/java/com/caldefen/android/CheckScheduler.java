/*
 * Runs a handler again and again at a fixed period on a daemon timer thread. start replaces any
 * timer already running, and stop cancels it. Both are synchronized on the scheduler.
 */
package com.caldefen.android;

import java.util.Timer;

/** Runs a periodic check: every period its handler's onScheduledRun is called. */
public final class CheckScheduler {
    public interface Handler {
        void onScheduledRun();
    }

    public final Handler handler;
    private Timer timer;

    public CheckScheduler(Handler handler) {
        this.handler = handler;
    }

    public synchronized void start(long periodMillis) {
        // Stopping first means repeated start calls leave a single timer. The first run comes
        // after one full period: start(5000) fires at 5 s, 10 s and so on.
        stop();
        timer = new Timer("vguard-check", true);
        timer.schedule(new ScheduledTask(this), periodMillis, periodMillis);
    }

    public synchronized void stop() {
        if (timer != null) timer.cancel();
        timer = null;
    }
}
