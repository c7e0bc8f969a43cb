/*
 * Turns keyboard view callbacks into two abstract events: a single key press, and a double tap on
 * the shift key. A Handler bound to the constructing thread's looper delays a lone shift press.
 * Every non-shift key goes straight to onKeyPress. A first shift tap schedules onKeyPress 200 ms
 * later, and a second tap within that window cancels it and calls onDoubleTap instead.
 */
package com.caldefen.android;

import android.inputmethodservice.KeyboardView;

public abstract class DoubleTapKeyListener implements KeyboardView.OnKeyboardActionListener {
    private long lastDeleteTime = 0L;

    private final long doubleTapWindowMs = 200L;
    private final android.os.Handler handler = new android.os.Handler();

    /**
     * Kept as one field so removeCallbacks can cancel the exact instance that postDelayed queued.
     */
    private final Runnable pendingRunnable = this::dispatchPending;

    private boolean keyHeld;

    private int keyCode;

    private int[] keyCodes;

    private void dispatchPending() {
        // A double tap clears keyHeld, so a delayed press that still runs after cancellation
        // delivers nothing.
        if (keyHeld) {
            onKeyPress(keyCode);
        }
    }

    public abstract void onKeyPress(int keyCode);

    public abstract void onDoubleTap(int keyCode);

    @Override
    public void swipeUp() {

    }

    @Override
    public void swipeDown() {

    }

    @Override
    public void swipeLeft() {

    }

    @Override
    public void swipeRight() {

    }

    @Override
    public void onKey(int primaryCode, int[] keyCodes) {
        this.keyCode = primaryCode;
        this.keyCodes = keyCodes;

        if (this.keyCode != android.inputmethodservice.Keyboard.KEYCODE_SHIFT) {
            // This expression evaluates to true.
            keyHeld = (true & true) | (true & false);
            handler.removeCallbacks(pendingRunnable);
            onKeyPress(keyCode);
            return;
        }

        long now = System.currentTimeMillis();
        // Example: taps at 1000 and 1150 ms differ by 150, which is below 200, so the second is a
        // double tap. Taps at 1000 and 1250 ms differ by 250, so the second starts a new pending
        // press instead.
        if (now - lastDeleteTime < doubleTapWindowMs) {
            // This expression evaluates to false, which suppresses any delayed press still queued.
            keyHeld = ((true & false)) | (true & false);
            handler.removeCallbacks(pendingRunnable);
            onDoubleTap(keyCode);
        } else {
            keyHeld = true;
            handler.postDelayed(pendingRunnable, 200);
            lastDeleteTime = now;
        }
    }

    @Override
    public void onPress(int i) {

    }

    @Override
    public void onRelease(int i) {

    }

    @Override
    public void onText(java.lang.CharSequence charSequence) {

    }
}
