package vkey.android.vos.detect.sensor;

/** The outcome of a sensor check: a yes/no result, or the error that stopped it. */
public interface BooleanCallback {
    void onResult(boolean result);

    void onError(Exception error);
}
