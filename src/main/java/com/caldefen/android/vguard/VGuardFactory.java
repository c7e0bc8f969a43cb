package com.caldefen.android.vguard;

import android.content.Context;

/** Starts the security SDK and hands out the running instance. */
public class VGuardFactory {
    /** Debug mode names the SDK's worker threads. */
    public static volatile boolean debug;
    private static VGuard current;

    public static class Builder {
        boolean debugable;
        boolean allowsArbitraryNetworking;
        MemoryConfiguration memoryConfiguration = MemoryConfiguration.DEFAULT;
        VGExceptionHandler exceptionHandler;

        public Builder setDebugable(boolean debugable) {
            this.debugable = debugable;
            return this;
        }

        public Builder setAllowsArbitraryNetworking(boolean allows) {
            this.allowsArbitraryNetworking = allows;
            return this;
        }

        public Builder setMemoryConfiguration(MemoryConfiguration configuration) {
            this.memoryConfiguration = configuration;
            return this;
        }

        public Builder setVGExceptionHandler(VGExceptionHandler handler) {
            this.exceptionHandler = handler;
            return this;
        }
    }

    /**
     * Starts the SDK: the firmware answers VOS_READY, then the first scan runs and its findings are
     * broadcast through LocalBroadcastManager.
     */
    public VGuard getVGuard(Context context, Builder builder) {
        debug = builder.debugable;
        VGuard vGuard = new VGuard(context.getApplicationContext(), builder.exceptionHandler);
        synchronized (VGuardFactory.class) {
            current = vGuard;
        }
        vGuard.start();
        return vGuard;
    }

    /** The instance started last, or null. */
    public static synchronized VGuard getInstance() {
        return current;
    }
}
