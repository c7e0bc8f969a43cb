/*
 * Base class for the samplers: a subclass names its sensor type and handles each event in
 * onSample. isAvailable runs a SensorAvailabilityCheck on a single-thread executor and blocks
 * until it returns. start fetches the sensor service again, registers a SensorEventForwarder for
 * the sensor, or reports an error through the callback if no sensor exists. unregister removes
 * that listener once sampling is finished.
 */
package vkey.android.vos.detect.sensor;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

public abstract class SensorSampler {

    private static final byte[] encodedKey = {
            42, -88, 33, 116, -16, 7, 3, -6, 1,
            31, -81, 81, -16, 7, 3, -6, 1
    };

    private static int decodeSeed = 149;

    private SensorEventListener listener;
    /**
     * isAvailable calls shutdown right after its submit, so the queued check still runs but the
     * executor accepts no new tasks afterwards.
     */
    private ExecutorService executor = Executors.newSingleThreadExecutor();

    /**
     * Written by both SensorAvailabilityCheck and start; unregister uses it together with
     * listener, which start assigns only when it finds a sensor.
     */
    SensorManager sensorManager;
    Sensor sensor;

    Sensor findSensor(SensorManager sensorManager) {
        return sensorManager.getDefaultSensor(getSensorType());
    }

    protected abstract int getSensorType();

    protected abstract void onSample(SensorEvent event, BooleanCallback bc);

    protected void unregister() {
        sensorManager.unregisterListener(listener);
    }

    // Rebuilds an obfuscated string from the table.
    private static String decodeString(int i, int i2, int keysize) {
        // Builds a string of 3*i + 6 bytes. The first byte is 115 - 37*i2, and each later byte
        // adds the next table entry plus 2, starting at index 9 - 5*keysize.
        int x3 = 9 - (keysize * 5);
        int x2 = 115 - (i2 * 37);
        int x4 = (i * 3) + 6;
        byte[] encodedbytes = encodedKey;
        byte[] sb = new byte[x4];
        int step;
        int x5;
        if (encodedbytes == null) {
            step = x2;
            x5 = 0;
            x2 = x4;
        } else {
            x5 = 0;
            sb[x5++] = (byte) x2;
            if (x5 == x4) {
                return new String(sb, 0);
            }
            step = encodedbytes[x3];
        }

        while (true) {
            x3++;
            x2 = x2 + step + 2;
            sb[x5++] = (byte) x2;
            if (x5 == x4) {
                return new String(sb, 0);
            }
            step = encodedbytes[x3];

        }
    }

    public void start(Context context, BooleanCallback bc) {
        byte[] encodedbytes = encodedKey;
        // Both the service-name call and the error-message call take their arguments from table
        // entry 8, so changing that entry changes both strings.
        byte keyByte = encodedbytes[8];
        int index = keyByte - 1;
        sensorManager =
                (SensorManager) context.getSystemService(decodeString(index, index, keyByte).intern());

        sensor = findSensor(sensorManager);

        if (sensor != null) {
            listener = new SensorEventForwarder(this, bc);
            // 5000 is the sampling period in microseconds for registerListener, about 200 events
            // per second; the subclasses still read values only once every delayMillis.
            sensorManager.registerListener(listener, sensor, 5000);
        } else {
            byte errorKey = encodedbytes[8];
            // With no sensor, the callback gets onError instead of onResult. The
            // GroupResultListener's onError does nothing, so this sampler never adds to the
            // group's count.
            bc.onError(new RuntimeException(decodeString(errorKey, errorKey, errorKey - 1).intern()));
        }
    }

    public boolean isAvailable(Context context) {
        // The calling thread blocks on get until the check finishes; any exception from the check
        // or the wait leaves res false, so the sensor is counted as unavailable.
        Future<Boolean> available = executor.submit(
                new SensorAvailabilityCheck(this, context)
        );
        executor.shutdown();
        boolean res = false;
        try {
            res = available.get();

        } catch (Exception e) {
            // treated as unavailable
        }
        return res;
    }



}
