/*
 * Runs on the sampler's Handler once per delay period and copies the newest magnetometer values
 * into the next sample slot. When the buffer fills, it unregisters the sensor listener and passes
 * the samples to StillnessAnalyzer.isStill, then hands the verdict to the callback. Until the
 * buffer is full, the task reposts itself, which keeps the sampler's pending flag set.
 */
package vkey.android.vos.detect.sensor;

class MagnetometerSampleTask implements Runnable {

    private static final byte[] encodedKey = {
            120, -62, 103, -66, -18, -4, -5, 11,
            -13, 7, 4, 10, -13, 17, -11
    };

    private static int decodeSeed = 164;

    final MagnetometerSampler sampler;
    final BooleanCallback callback;

    MagnetometerSampleTask(MagnetometerSampler sampler, BooleanCallback callback) {
        this.sampler = sampler;
        this.callback = callback;
    }

    @Override
    public void run() {
        if (sampler.sampleCount < sampler.samples.length) {
            // lastValues is always set here, because the task is posted only after onSample
            // assigns it; copying keeps each stored reading separate from later event arrays.
            sampler.samples[sampler.sampleCount] = sampler.copyArray(sampler.lastValues);
            sampler.sampleCount++;
            if (sampler.sampleCount == sampler.samples.length) {
                sampler.unregister();
                callback.onResult(sampler.analyzer.isStill(sampler.samples, decodeString(-1, 0, 0).intern()));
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
        // Builds a string of 12 - 4*keysize bytes. The first byte is 77 + 4*i2, and each later
        // byte subtracts the next table entry and adds 2. The index starts at i + 4 and is raised
        // before each read, so the call with i = -1 reads from entry 4 onward.
        int x1 = 77 + (i2 * 4);
        int x2 = i + 4;
        int x3 = keysize * 4;
        byte[] encodedbytes = encodedKey;
        byte[] sb = new byte[12 - x3];
        int x5 = 0;
        int x6 = 11 - x3;
        if (encodedbytes == null) {
            x1 = x6 + -x2 + 2;
        }

        while (true) {
            sb[x5] = (byte) x1;
            if (x5 == x6) {
                return new String(sb, 0);
            }
            x5++;
            x2++;
            x1 = x1 + (-encodedbytes[x2]) + 2;

        }
    }
}
