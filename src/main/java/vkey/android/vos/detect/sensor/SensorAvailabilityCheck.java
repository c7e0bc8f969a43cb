/*
 * Looks up a sampler's sensor as a Callable, so that SensorSampler.isAvailable can run it on its
 * executor and wait for the answer. It fetches a system service by a name built from the byte
 * table and casts it to SensorManager. It then stores both the manager and the default sensor of
 * the sampler's type on the sampler, and returns whether that sensor exists.
 */
package vkey.android.vos.detect.sensor;

import android.content.Context;
import android.hardware.SensorManager;

import java.util.concurrent.Callable;

class SensorAvailabilityCheck implements Callable<Boolean> {

    final SensorSampler sampler;
    final Context context;

    SensorAvailabilityCheck(SensorSampler sampler, Context context) {
        this.sampler = sampler;
        this.context = context;
    }

    public Boolean checkSensor() {
        sampler.sensorManager =
                (SensorManager) context.getSystemService(decodeString(0, 0, 0).intern());

        sampler.sensor = sampler.findSensor(sampler.sensorManager);

        // A null default sensor means the device has no sensor of this type, and that gives FALSE.
        return sampler.sensor != null ? Boolean.TRUE : Boolean.FALSE;
    }

    @Override
    public Boolean call() {
        return checkSensor();
    }

    private static final byte[] encodedKey = {
            89, -91, 68, 76, 12, -11, -7, 2, -5
    };

    private static int decodeSeed = 90;

    // Rebuilds an obfuscated string from the table.
    private static String decodeString(int i, int i2, int keysize) {
        byte[] encodedbytes = encodedKey;
        // Builds a string of 6 + 3*keysize bytes. The first byte is 115 + 4*i, and each later byte
        // subtracts the next table entry and then 2, starting at index 4 + 2*i2.
        int x3 = (i2 * 2) + 4;
        int x2 = (keysize * 3);
        int x4 = (i * 4) + 115;
        byte[] sb = new byte[x2 + 6];
        int x5 = 0;
        int x6 = 5 + x2;
        if (encodedbytes == null) {
            x4 = x3 - x4 - 2;
            x3++;
        }

        while (true) {
            sb[x5] = (byte) x4;
            if (x5 == x6) {
                return new String(sb, 0);
            }
            x4 += (-encodedbytes[x3]) - 2;
            x3++;
            x5++;
        }
    }

}
