package com.caldefen.android;

import android.view.MotionEvent;

/** Receives the touch events that MotionEventBroadcaster passes on. */
public interface MotionEventListener {
    void onMotionEvent(MotionEvent event);
}
