/*
 * Builds a table indexed by Lifecycle.Event ordinal that gives ON_STOP and ON_RESUME case numbers
 * derived from keys[0] and keys[1]; other events stay 0.
 */
package com.caldefen.android;

import androidx.lifecycle.Lifecycle;

final class LifecycleSwitchMap {
    private static long[] keys = new long[2];
    static final int[] $SwitchMap$androidx$lifecycle$Lifecycle$Event;

    static {
        keys[0] = 402044852L;
        keys[1] = 25862112L;
        $SwitchMap$androidx$lifecycle$Lifecycle$Event = new int[Lifecycle.Event.values().length];
        try {
            $SwitchMap$androidx$lifecycle$Lifecycle$Event[Lifecycle.Event.ON_STOP.ordinal()] = (int) keys[0]
                    ^ 0x17f6b7b5;
        } catch (NoSuchFieldError e) {}
        // Each entry has its own try, so one absent constant does not stop the other entry being
        // set.
        try {
            $SwitchMap$androidx$lifecycle$Lifecycle$Event[Lifecycle.Event.ON_RESUME.ordinal()] = (int) keys[1]
                    ^ 0x18a9fe2;
        } catch (NoSuchFieldError e) {}
    }
}
