/*
 * Receives the accelerometer group's verdict and stores it in the shared detection state as 1 or
 * 0; errors leave the flag unchanged.
 */
package vkey.android.vos.detect;

import vkey.android.vos.detect.sensor.BooleanCallback;

class AccelerometerFlagListener implements BooleanCallback {

    final SensorCheckTask detector;

    AccelerometerFlagListener(SensorCheckTask detector) {
        this.detector = detector;
    }

    @Override
    public void onResult(boolean result) {
        detector.state.accelerometerFlag = result ? 1 : 0;

    }

    @Override
    public void onError(Exception e) {

    }
}
