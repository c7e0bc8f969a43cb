package com.caldefen.android.vguard;

/** An error of the security SDK; its message is the SDK's error code or text. */
public class VGException extends Exception {
    public VGException(String message) {
        super(message);
    }

    public VGException(Throwable cause) {
        super(cause);
    }

    public VGException(String message, Throwable cause) {
        super(message, cause);
    }
}
