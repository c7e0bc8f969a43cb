/*
 * Runs on the sampler's Handler once per delay period and copies the newest accelerometer values
 * into the next sample slot. When the buffer fills, it unregisters the sensor listener and passes
 * the samples to StillnessAnalyzer.isStill, then hands the verdict to the callback. Until the
 * buffer is full, the task reposts itself.
 */
package vkey.android.vos.detect.sensor;

class AccelerometerSampleTask implements Runnable {

    private static final byte[] encodedKey = {
            10, -57, 17, 79, 25, -9, -7, -2, -16, 4, -12, -11, -17, 6, -24, 4
    };

    private static int decodeSeed = 34;

    final AccelerometerSampler sampler;
    final BooleanCallback callback;

    AccelerometerSampleTask(AccelerometerSampler sampler, BooleanCallback callback) {
        this.sampler = sampler;
        this.callback = callback;
    }

    @Override
    public void run() {
        if (sampler.sampleCount < sampler.samples.length) {
            // lastValues is always set here, because the task is posted only from onSample after
            // it assigns that field; the copy keeps each slot separate from the array that later
            // events may hand over.
            sampler.samples[sampler.sampleCount] = sampler.copyArray(sampler.lastValues);
            sampler.sampleCount++;
            if (sampler.sampleCount == sampler.samples.length) {
                sampler.unregister();
                callback.onResult(sampler.analyzer.isStill(sampler.samples, decodeString(0, 0, 0).intern()));
            } else {
                sampler.handler.postDelayed(this, sampler.delayMillis);
                return;
            }
            // Cleared once the buffer is full; while the task reposts itself it stays set, so no
            // sensor event starts a second chain.
            sampler.pending = false;
        }
    }

    // Rebuilds an obfuscated string from the table.
    private static String decodeString(int i, int i2, int keysize) {
        // Builds a string of 13 - 4*i2 bytes. The first byte is 65 - 2*keysize, and each later
        // byte adds the next table entry plus 9, starting at index 4 - 4*i.
        int x1 = 4 - (i * 4);
        int x2 = 65 - (keysize * 2);
        int x3 = i2 * 4;
        byte[] encodedbytes = encodedKey;
        byte[] sb = new byte[13 - x3];
        int x5 = 0;
        int x6 = 12 - x3;
        if (encodedbytes == null) {
            x2 = x1 + x6 + 9;
            x1++;
        }

        while (true) {
            sb[x5] = (byte) x2;
            if (x5 == x6) {
                return new String(sb, 0);
            }
            x5++;
            x2 += encodedbytes[x1] + 9;
            x1++;

        }
    }

}
