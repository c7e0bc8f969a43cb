/*
 * Turns a stream of gyroscope events into a fixed number of readings taken a fixed delay apart.
 * onSample only records the newest values and, when no read task is queued, posts a
 * GyroscopeSampleTask. That task then fills samples, reposts itself and reports the stillness
 * verdict.
 */
package vkey.android.vos.detect.sensor;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.os.Handler;

public class GyroscopeSampler extends SensorSampler {

    final int delayMillis;
    final float[][] samples;
    int sampleCount;
    StillnessAnalyzer analyzer;
    boolean pending;
    /**
     * Created without a Looper argument, so it posts to the Looper of the thread that constructs
     * the sampler.
     */
    Handler handler = new Handler();
    float[] lastValues;

    public GyroscopeSampler(int delayMillis, int numberOfSamples) {
        this.delayMillis = delayMillis;
        this.samples = new float[numberOfSamples][];
        this.analyzer = new StillnessAnalyzer();
    }

    @Override
    protected int getSensorType() {
        return Sensor.TYPE_GYROSCOPE;
    }

    @Override
    protected void onSample(SensorEvent event, BooleanCallback bc) {
        lastValues = event.values;
        // schedule one sample read per delay period
        if (!pending) {
            // Set before posting, so events arriving during the delay only refresh lastValues and
            // do not queue more tasks.
            pending = true;
            handler.postDelayed(new GyroscopeSampleTask(this, bc), delayMillis);
        }
    }

    float[] copyArray(float[] src) {
        float[] copy = new float[src.length];
        System.arraycopy(src, 0, copy, 0, src.length);
        return copy;
    }
}
