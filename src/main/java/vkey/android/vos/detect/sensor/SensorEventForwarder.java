/*
 * Connects the platform's sensor listener to a SensorSampler by passing each reading on with the
 * BooleanCallback fixed at construction, so the sampler decides when to report. Accuracy changes
 * are ignored.
 */
package vkey.android.vos.detect.sensor;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;

/** Hands each sensor reading to its sampler together with the sampler's callback. */
final class SensorEventForwarder implements SensorEventListener {
    private final SensorSampler sampler;
    private final BooleanCallback callback;

    SensorEventForwarder(SensorSampler sampler, BooleanCallback callback) {
        this.sampler = sampler;
        this.callback = callback;
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        sampler.onSample(event, callback);
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }
}
