/*
 * Wraps a Runnable together with a thread name that TaskExecutor reads when creating threads in
 * debug mode. run delegates to the wrapped task.
 */
package com.caldefen.android;

public final class NamedRunnable implements Runnable {
    private final Runnable task;
    String threadName;

    // Not usable; always throws.
    private NamedRunnable() {
        threadName = decode("");
        throw null;
    }

    public NamedRunnable(String threadName, Runnable task) {
        decode("");
        this.task = task;
        this.threadName = threadName;
    }

    // Decodes an encoded string by XOR-ing each character with a fixed key.
    public static String decode(String input) {
        StringBuilder output = new StringBuilder();
        for (int i = 0; i < input.length(); i++) {
            char charAt = input.charAt(i);
            // XOR with the same key is its own inverse, so applying decode twice returns the
            // input.
            output.append((char) (charAt ^ 0x1C7B));
        }
        return output.toString();
    }

    @Override
    public final void run() {
        try {
            // Only OutOfMemoryError is swallowed here. Other errors and exceptions propagate to
            // the worker thread's uncaught-exception handler.
            this.task.run();
        } catch (OutOfMemoryError e) {
        }
    }
}
