package vkey.android.vos.detect;

import android.content.Context;

/**
 * What SensorCheckTask found: per motion sensor -2 (no sensor), -1 (still sampling), 1 (every
 * reading identical, a sign of an emulator) or 0 (the readings move).
 */
public final class DetectionState {
    final Context context;
    public volatile boolean noSensorFeatures;
    public volatile int accelerometerFlag = -2;
    public volatile int gyroscopeFlag = -2;
    public volatile int magnetometerFlag = -2;

    public DetectionState(Context context) {
        this.context = context;
    }
}
