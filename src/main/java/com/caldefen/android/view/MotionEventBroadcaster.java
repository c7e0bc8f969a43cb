/*
 * Fans each motion event out to every listener in one static, process-wide set. Listeners register
 * and unregister through the static methods, and adding the same listener twice keeps a single
 * entry.
 */
package com.caldefen.android.view;

import android.view.MotionEvent;

import com.caldefen.android.MotionEventHandler;
import com.caldefen.android.MotionEventListener;

import java.util.HashSet;
import java.util.Set;

public class MotionEventBroadcaster {

    private final static Set<MotionEventListener> LISTENERS = new HashSet<>();

    private MotionEventBroadcaster() {
    }

    public static void addListener(MotionEventHandler l) {
        LISTENERS.add(l);
    }

    public static void removeListener(MotionEventHandler l) {
        LISTENERS.remove(l);
    }

    public static void broadcast(MotionEvent ev) {
        for (MotionEventListener l : LISTENERS) {
            l.onMotionEvent(ev);
        }
    }
}
