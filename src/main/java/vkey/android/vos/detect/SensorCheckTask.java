/*
 * Runs a sensor check that writes its findings into a shared DetectionState. It first asks the
 * PackageManager about three system features whose names are built from the byte table by
 * decodeString. If none is present, it only sets noSensorFeatures. Otherwise it builds an
 * accelerometer, a gyroscope and a magnetometer sampler, each in its own SensorGroup. For each
 * group that finds its sensor, it sets that flag to -1 and starts sampling, and the listener later
 * overwrites the flag with 1 or 0; a group with no sensor gets -2. run returns as soon as sampling
 * has started, and the results arrive later through the listeners.
 */
package vkey.android.vos.detect;

import android.content.pm.PackageManager;

import vkey.android.vos.detect.sensor.AccelerometerSampler;
import vkey.android.vos.detect.sensor.GyroscopeSampler;
import vkey.android.vos.detect.sensor.MagnetometerSampler;
import vkey.android.vos.detect.sensor.SensorGroup;

public class SensorCheckTask implements Runnable {

    /**
     * Shared with the three flag listeners, which reach it through this task to store their
     * results.
     */
    final DetectionState state;

    public SensorCheckTask(DetectionState state) {
        this.state = state;
    }

    @Override
    public void run() {
        PackageManager pm = state.context.getPackageManager();
        byte[] encoded = encodedFeatures;
        // check hardware features
        boolean hasFirstFeature = pm.hasSystemFeature(decodeString(encoded[101], encoded[29], encoded[7]).intern());
        boolean hasSecondFeature = pm.hasSystemFeature(decodeString(encoded[29], encoded[29], -encoded[100]).intern());
        boolean hasThirdFeature = pm.hasSystemFeature(decodeString(encoded[9], encoded[29], encoded[29]).intern());

        // When none of the three features is reported, sampling is skipped entirely and the three
        // sensor flags are not written on this path.
        if (!hasFirstFeature && !hasSecondFeature && !hasThirdFeature) {

            // all false; no sensor feature found
            state.noSensorFeatures = true;
        } else {
            state.noSensorFeatures = false;

            // Each sampler takes 100 readings 50 ms apart, so a full series takes about 100 × 50 =
            // 5000 ms after the sensor's first event.
            AccelerometerSampler accel = new AccelerometerSampler(50, 100);
            GyroscopeSampler gyro = new GyroscopeSampler(50, 100);
            MagnetometerSampler mag = new MagnetometerSampler(50, 100);

            // accelerometer check

            SensorGroup accelGroup = new SensorGroup(
                    accel
            );

            // checkAll must come before getSuccessCount and startAll, because it sets the count of
            // found sensors that both of them depend on.
            accelGroup.checkAll(state.context);

            // at least one sensor of the group is available, start sampling
            if (accelGroup.getSuccessCount() != 0) {
                state.accelerometerFlag = -1; // accelerometer check is starting
                accelGroup.startAll(state.context, new AccelerometerFlagListener(this));

            } else {
                state.accelerometerFlag = -2;
            }

            // gyroscope
            SensorGroup gyroGroup = new SensorGroup(
                    gyro
            );
            gyroGroup.checkAll(state.context);

            if (gyroGroup.getSuccessCount() != 0) {
                state.gyroscopeFlag = -1; // gyroscope check is starting
                gyroGroup.startAll(state.context, new GyroscopeFlagListener(this));

            } else {
                state.gyroscopeFlag = -2;
            }

            // magnetometer
            SensorGroup magGroup = new SensorGroup(
                    mag
            );
            magGroup.checkAll(state.context);

            if (magGroup.getSuccessCount() != 0) {
                state.magnetometerFlag = -1; // magnetometer check is starting
                magGroup.startAll(state.context, new MagnetometerFlagListener(this));
            } else {
                state.magnetometerFlag = -2;
            }

        }
    }

    /**
     * run takes the decodeString arguments from entries of this table, and decodeString also reads
     * its bytes from it, so changing any entry changes the feature names that are queried.
     */
    private static final byte[] encodedFeatures = {
            21, -52, -23, -128, -13, 10, -14, 3, 6, 5, 54, -58, 7, -17, 14, -19, 22, -17, 13,
            55, -69, 14, -9, -5, 4, -3, 68, -51, -2, 0, -2, -7, 7, -13, 3, 2, 8, -15, 15, -13, -13, 10, -14, 3, 6, 5,
            54, -58, 7, -17, 14, -19, 22, -17, 13, 55, -69, 14, -9, -5, 4, -3, 68, -53, -12, 2, -3, 15, -18, 0, -13, 10,
            -14, 3, 6, 5, 54, -58, 7, -17, 14, -19, 22, -17, 13, 55, -69, 14, -9, -5, 4, -3, 68, -57, -18, 7, 3, -4, 16,
            -12, -1, 11
    };

    private static int decodeSeed = 168;

    // Rebuilds an obfuscated string from the table.
    private static String decodeString(int i, int i2, int keysize) {
        byte[] encodedbytes = encodedFeatures;
        // Each output byte is the running value x2, which starts at 97 - 2*i2 and is lowered by
        // table entry x1 at each step, with x1 starting at 70 - 6*i. The string is keysize*2 + 31
        // bytes long, because x5 runs from 0 through x3 inclusive.
        int x2 = 97 - (i2 * 2);
        int x4 = keysize * 2;
        int x1 = 70 - (i * 6);
        byte[] sb = new byte[x4 + 31];
        int x3 = x4 + 30;
        int x5 = -1;
        if (encodedbytes == null) {
            x2 += -x3;
            x1++;
        }

        while (true) {
            x5++;
            sb[x5] = (byte) x2;
            if (x5 == x3) {
                // The String(byte[], int hibyte) constructor turns each byte into a char, using
                // the byte as the low half and zero as the high half.
                return new String(sb, 0);
            }
            x2 += -encodedbytes[x1];
            x1++;

        }
    }

}
