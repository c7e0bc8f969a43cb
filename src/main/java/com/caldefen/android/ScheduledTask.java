/*
 * TimerTask that, on each timer run, calls onScheduledRun on the handler held by the given
 * CheckScheduler.
 */
package com.caldefen.android;

import java.util.TimerTask;

final class ScheduledTask extends TimerTask {
    private CheckScheduler checkScheduler;

    ScheduledTask(CheckScheduler checkScheduler) {
        this.checkScheduler = checkScheduler;
    }

    @Override
    public final void run() {
        this.checkScheduler.handler.onScheduledRun();
    }
}
