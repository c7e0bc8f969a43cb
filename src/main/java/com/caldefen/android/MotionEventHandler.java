package com.caldefen.android;

/** A listener that MotionEventBroadcaster may register. */
public interface MotionEventHandler extends MotionEventListener {
}
