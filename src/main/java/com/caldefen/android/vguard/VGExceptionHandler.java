package com.caldefen.android.vguard;

/** Receives the SDK's errors (the app reacts to some codes). */
public interface VGExceptionHandler {
    void handleException(Exception exception);
}
