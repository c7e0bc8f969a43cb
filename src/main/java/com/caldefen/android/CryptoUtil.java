/*
 * Encrypts and decrypts byte arrays through AesCipher, handling the IV itself. It also provides
 * Base64 helpers and a string decoder for its exception messages. encrypt either draws a random IV
 * from generateRandomBytes and writes it ahead of the ciphertext, or uses a freshly allocated IV
 * of the same length and returns the bare ciphertext. decrypt splits its input at that same
 * length. Every length, offset and flag here comes from a keys entry XORed with a constant, so the
 * static block must fill keys before any method runs, which class initialization ensures.
 */
package com.caldefen.android;

import android.util.Base64;

import com.caldefen.android.vguard.VGException;

import java.security.SecureRandom;
import java.util.Arrays;

public final class CryptoUtil {
    private static final String EMPTY = "";
    /**
     * Values that the XOR expressions below turn into lengths, offsets, flags and shift counts;
     * the static block fills all seven slots.
     */
    private static long[] keys = new long[7];

    private CryptoUtil() {
    }

    static {
        keys[0] = 1029777786;
        keys[1] = 1259051705;
        keys[2] = 890750160;
        keys[3] = 832093053;
        keys[4] = 2132498661;
        keys[5] = 510621759;
        keys[6] = 1690207347;
    }

    // With prependIv, a random IV is generated and put in front of the ciphertext; otherwise a zero IV is used.
    public static byte[] encrypt(byte[] data, byte[] key, boolean prependIv) throws VGException {
        if (data == null || key == null) {
            // Null input is reported as a VGException rather than a NullPointerException, so
            // callers deal with one exception type.
            throw new VGException(decode(""));
        }
        try {
            byte[] iv;
            if (prependIv) {
                iv = generateRandomBytes();
            } else {
                // The IV length matches generateRandomBytes, but in this branch the returned bytes
                // carry no IV at all.
                iv = new byte[((int) keys[1]) ^ 0x4b0b9aa9];
            }
            byte[] encrypted = AesCipher.encrypt(data, key, iv);
            if (prependIv) {
                // The result holds the IV bytes followed by the ciphertext: the first copy places
                // the IV, and the second starts the ciphertext at offset iv.length.
                byte[] result = new byte[iv.length + encrypted.length];
                System.arraycopy(iv, ((int) keys[0]) ^ 0x3d61297a, result, ((int) keys[0]) ^ 0x3d61297a, iv.length);
                System.arraycopy(encrypted, ((int) keys[0]) ^ 0x3d61297a, result, iv.length, encrypted.length);
                return result;
            }
            return encrypted;
        } catch (Exception e) {
            // Any failure inside AesCipher or the copies is rethrown as VGException with the
            // original cause attached.
            throw new VGException(decode(""), e);
        }
    }

    // Expects the IV in front of the ciphertext, as written by encrypt with prependIv.
    public static byte[] decrypt(byte[] data, byte[] key) throws VGException {
        // Input shorter than the IV length cannot contain an IV and is rejected before any copy is
        // made.
        if (data == null || data.length < (((int) keys[1]) ^ 0x4b0b9aa9) || key == null) {
            throw new VGException(decode(""));
        }
        try {
            // The first copyOfRange takes everything after the IV length as ciphertext and the
            // second takes the IV slice; both are new arrays, so data is not modified.
            return AesCipher.decrypt(Arrays.copyOfRange(data, ((int) keys[1]) ^ 0x4b0b9aa9, data.length), key, Arrays.copyOfRange(data, ((int) keys[0]) ^ 0x3d61297a, ((int) keys[1]) ^ 0x4b0b9aa9));
        } catch (Exception e) {
            throw new VGException(decode(""), e);
        }
    }

    private static byte[] generateRandomBytes() {
        byte[] bytes = new byte[((int) keys[1]) ^ 0x4b0b9aa9];
        try {
            // init has an empty body, so this call only forces DeviceFingerprint to initialize and
            // run its static block before the random draw.
            DeviceFingerprint.init();
            new SecureRandom().nextBytes(bytes);
        } catch (Exception e) {
        }
        // If anything in the try throws, the exception is swallowed and the array is returned as
        // allocated, without random content.
        return bytes;
    }

    public static byte[] decodeBase64(byte[] data) {
        try {
            // The Base64 flags argument comes from the same keys expression used as a copy offset
            // in encrypt.
            return Base64.decode(data, ((int) keys[0]) ^ 0x3d61297a);
        } catch (Exception e) {
            // A decoding failure returns a new array sized by the keys expression instead of
            // throwing.
            return new byte[((int) keys[0]) ^ 0x3d61297a];
        }
    }

    public static String encodeBase64(byte[] data) {
        String string = decode("");
        try {
            // trim drops any line break the encoder appends, and intern returns the canonical
            // String instance; on failure the string decoded before the try is returned.
            return new String(Base64.encode(data, ((int) keys[0]) ^ 0x3d61297a)).trim().intern();
        } catch (Exception e) {
            return string;
        }
    }

    // Decodes an obfuscated string literal with a shift-register key stream.
    public static String decode(String str) {
        int state = (int) keys[2] ^ 0x35178aaa;
        StringBuilder sb = new StringBuilder();
        long stepKey;
        int negatedIndex;
        for (int index = (int) keys[0] ^ 0x3d61297a; index < str.length(); index = index + ((int) stepKey ^ 0x1e6f783e)
                + ((int) stepKey ^ 0x1e6f783e) + (~((int) stepKey ^ 0x1e6f783e) | negatedIndex) + (((int) stepKey ^ 0x1e6f783e) + index
                - (((int) stepKey ^ 0x1e6f783e) + index + ((int) stepKey ^ 0x1e6f783e) + (~((int) stepKey ^ 0x1e6f783e) | negatedIndex)))) {
            // Feedback XORs several right shifts of the register state, with shift counts taken
            // from keys and one fixed shift of 5.
            int feedback = state >> ((int) keys[0] ^ 0x3d61297a) ^ state >> ((int) keys[3] ^ 0x3198bb7f) ^ state >> ((int) keys[4] ^ 0x7f1b58e6)
                    ^ state >> 5;
            long shiftKey = keys[5];
            // The register shifts right and the masked feedback is ORed in at a position set by
            // keys[6]; the char cast keeps the state to 16 bits.
            state = (char) (state >> ((int) shiftKey ^ 0x1e6f783e)
                    | (char) (feedback & ((int) shiftKey ^ 0x1e6f783e)) << ((int) keys[6] ^ 0x64be847c));
            char ch = str.charAt(index);
            int sum = ch + state;
            long charKey = keys[5];
            int mask = ~ch | ~state;
            // Combines ch with the current register state and a keys[5] term, and casts to char,
            // so each input char yields exactly one output char.
            sb.append((char) (((int) charKey ^ 0x1e6f783e) + sum + mask - (sum - (((int) charKey ^ 0x1e6f783e) + sum + mask))));
            stepKey = keys[5];
            // The loop update reads stepKey and negatedIndex; Java accepts this because the body
            // assigns both before every update runs.
            negatedIndex = ~index;
        }
        return sb.toString();
    }
}
