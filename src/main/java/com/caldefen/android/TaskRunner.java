package com.caldefen.android;

import java.util.concurrent.CountDownLatch;

/** Runs one piece of work on its own thread; the caller waits on the latch until finish(). */
public final class TaskRunner {
    public CountDownLatch latch;

    public void start(Runnable work) {
        latch = new CountDownLatch(1);
        new Thread(work, "vguard-task").start();
    }

    public void finish() {
        if (latch != null) latch.countDown();
    }
}
