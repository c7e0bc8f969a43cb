/*
 * Receives the gyroscope group's verdict and stores it in the shared detection state as 1 or 0;
 * errors leave the flag unchanged.
 */
package vkey.android.vos.detect;

import vkey.android.vos.detect.sensor.BooleanCallback;

class GyroscopeFlagListener implements BooleanCallback {

    final SensorCheckTask detector;

    GyroscopeFlagListener(SensorCheckTask detector) {
        this.detector = detector;
    }

    @Override
    public void onResult(boolean result) {
        detector.state.gyroscopeFlag = result ? 1 : 0;

    }

    @Override
    public void onError(Exception e) {

    }
}
