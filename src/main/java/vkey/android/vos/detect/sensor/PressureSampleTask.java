/*
 * Runs on the sampler's Handler once per delay period and stores the newest pressure value in the
 * next slot. When the buffer fills, it unregisters the listener and passes the values to
 * StillnessAnalyzer.isFlat, then hands the verdict to the callback. Otherwise it reposts itself.
 */
package vkey.android.vos.detect.sensor;

class PressureSampleTask implements Runnable {

    private static final byte[] encodedValues = {
            76, -77, 50, -98,
            -23, -9, 11, 10,
            16, -7, 23, -5
    };

    private static int decodeSeed = 69;

    final PressureSampler sampler;
    final BooleanCallback callback;

    PressureSampleTask(PressureSampler sampler, BooleanCallback callback) {
        this.sampler = sampler;
        this.callback = callback;
    }

    @Override
    public void run() {
        if (sampler.sampleCount < sampler.samples.length) {
            // A single float is stored by value, so unlike the three-axis tasks no copy is needed.
            sampler.samples[sampler.sampleCount] = sampler.lastValue;
            sampler.sampleCount++;
            if (sampler.sampleCount == sampler.samples.length) {
                sampler.unregister();
                callback.onResult(sampler.analyzer.isFlat(sampler.samples, decodeString(0, 0, 0).intern()));
            } else {
                sampler.handler.postDelayed(this, sampler.delayMillis);
                return;
            }
            sampler.pending = false;
        }
    }


    // Rebuilds an obfuscated string from the table.
    private static String decodeString(int i, int i2, int keysize) {
        // Builds a string of 9 - 3*i2 bytes. The first byte is 66 - 4*keysize, and each later byte
        // subtracts the next table entry and adds 8. The index starts at 3 - 4*i and is raised
        // before each read, so i = 0 reads from entry 4.
        int x1 = 3 - (i * 4);
        byte[] encodedbytes = encodedValues;
        int x2 = i2 * 3;
        int x3 = 66 - (keysize * 4);
        byte[] sb = new byte[9 - x2];
        int x5 = 8 - x2;
        int x6 = 0;
        if (encodedbytes == null) {
            x3 = x1 - x3 + 8;
        }

        while (true) {
            sb[x6] = (byte) x3;
            if (x6 == x5) {
                return new String(sb, 0);
            }
            x6++;
            x1++;
            x3 = x3 + (-encodedbytes[x1]) + 8;

        }
    }
}
