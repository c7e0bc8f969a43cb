/*
 * Turns a stream of pressure events into a fixed number of single-value readings taken a fixed
 * delay apart. onSample keeps only the first value of each event and posts a PressureSampleTask
 * when none is queued; that task fills samples and reports whether they are flat.
 */
package vkey.android.vos.detect.sensor;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.os.Handler;

public class PressureSampler extends SensorSampler {

    final int delayMillis;
    final float[] samples;
    int sampleCount;
    StillnessAnalyzer analyzer;
    boolean pending;
    Handler handler = new Handler();
    float lastValue;

    public PressureSampler(int delayMillis, int numberOfSamples) {
        this.delayMillis = delayMillis;
        this.samples = new float[numberOfSamples];
        this.analyzer = new StillnessAnalyzer();
    }

    @Override
    protected int getSensorType() {
        return Sensor.TYPE_PRESSURE;
    }

    @Override
    protected void onSample(SensorEvent event, BooleanCallback bc) {
        // Only the first element of each event is kept, so samples holds one float per reading.
        lastValue = event.values[0];
        // schedule one sample read per delay period
        if (!pending) {
            // Set before posting, so events arriving during the delay only refresh lastValue and
            // do not queue more tasks.
            pending = true;
            handler.postDelayed(new PressureSampleTask(this, bc), delayMillis);
        }
    }

}
