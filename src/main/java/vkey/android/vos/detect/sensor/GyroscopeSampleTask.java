/*
 * Runs on the sampler's Handler once per delay period and copies the newest gyroscope values into
 * the next sample slot. When the buffer fills, it unregisters the sensor listener and passes the
 * samples to StillnessAnalyzer.isStill, then hands the verdict to the callback. Until the buffer
 * is full, the task reposts itself, which keeps the sampler's pending flag set.
 */
package vkey.android.vos.detect.sensor;

class GyroscopeSampleTask implements Runnable {

    private static final byte[] encodedKey = {
            105, 116, 67, 27,
            33, -24, -20, -13,
            -33, -5, -16, -28
    };

    private static int decodeSeed = 109;

    final GyroscopeSampler sampler;
    final BooleanCallback callback;

    GyroscopeSampleTask(GyroscopeSampler sampler, BooleanCallback callback) {
        this.sampler = sampler;
        this.callback = callback;
    }

    @Override
    public void run() {
        if (sampler.sampleCount < sampler.samples.length) {
            // lastValues is always set here, because the task is posted only after onSample
            // assigns it; copying keeps each stored reading separate from the arrays of later
            // events.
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
    private static String decodeString(int i, int i2, int i3) {
        byte[] encodedbytes = encodedKey;
        // Builds a string of 9 - 4*i3 bytes. The first byte is 71 + 3*i, and each later byte adds
        // the next table entry plus 17, starting at index 4 + 4*i2.
        int value = (i * 3) + 71;
        int index = (i2 * 4) + 4;
        int lengthOffset = i3 * 4;
        byte[] sb = new byte[9 - lengthOffset];
        int last = 8 - lengthOffset;
        int position = -1;
        if (encodedbytes == null) {
            value = value + last + 17;
            index++;
        }

        while (true) {
            position++;
            sb[position] = (byte) value;
            if (position == last) {
                return new String(sb, 0);
            }
            value = value + encodedbytes[index] + 17;
            index++;
        }
    }

}
