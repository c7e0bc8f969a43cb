/*
 * Parses a base64 blob whose last two bytes are a trailer. After decoding, it reads a
 * little-endian header of four version bytes, an 8-byte timestamp and a 4-byte length. The bytes
 * past the header and past a section of that length become the public payload. Any failure during
 * parsing surfaces as a VGException.
 */
package com.caldefen.android;

import com.caldefen.android.vguard.VGException;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Arrays;

public final class SecureBlob {
    private final int payloadLength;
    private final long timestamp;

    final public byte[] payload;
    final public String version;

    private static long[] xorKeys = new long[7];

    static {
        xorKeys[0] = 462056644;
        xorKeys[1] = 742639150;
        xorKeys[2] = 847206487;
        xorKeys[3] = 1978018646;
        xorKeys[4] = 1242027648;
        xorKeys[5] = 27922493;
        xorKeys[6] = 555846884;
    }

    /**
     * For example, a 100-byte decoded buffer with a length field of 20 yields a 64-byte payload
     * copied from offset 36.
     */
    public SecureBlob(byte[] blob) 
	throws VGException {
        try {
            final int UNSIGNED_MASK = 0xFF;
            // version (4) + timestamp (8) + payload length (4)
            final int HEADER_LENGTH = 16;

            final byte[] deviceBundleBase64Decoded = CryptoUtil.decodeBase64(
                    Arrays.copyOfRange(blob, 0, blob.length - 2) //minus trailer length
            );
            ByteBuffer b = ByteBuffer.wrap(deviceBundleBase64Decoded);
            b.order(ByteOrder.LITTLE_ENDIAN);

            // Each version byte is masked to 0 through 255, and the four numbers are joined with
            // decodeString separators.
            version = (0 + (b.get() & UNSIGNED_MASK)) + decodeString("") + (b.get() & UNSIGNED_MASK) + decodeString("")
                    + (b.get() & UNSIGNED_MASK) + decodeString("") + (b.get() & UNSIGNED_MASK);
            timestamp = b.getLong();
            payloadLength = b.getInt();
            // A length field larger than the remaining data makes this size negative; that throws
            // and is rethrown as VGException.
            payload = new byte[deviceBundleBase64Decoded.length - HEADER_LENGTH - payloadLength];
            System.arraycopy(deviceBundleBase64Decoded, HEADER_LENGTH + payloadLength, payload, 0, payload.length);
        } catch (Throwable e) {
            throw new VGException(decodeString(""));
        }
    }


    // Decodes an obfuscated string constant with a 16-bit shift register key stream.
    public static String decodeString(String s) {
        // Same shift-register scheme as NameValueJson, seeded from entry 3 instead.
        int keyInt = (int) xorKeys[3] ^ 0x75e64d16;
        StringBuilder instring = new StringBuilder();

        for (int i = 0; i < s.length(); i++) {
            int kl = keyInt ^ (keyInt >> 2) ^ (keyInt >> 3) ^ (keyInt >> 5);
            keyInt = (char) ((keyInt >> 1) | ((kl & 1) << 15));
            instring.append((char) (s.charAt(i) ^ keyInt));
        }
        return instring.toString();
    }
}
