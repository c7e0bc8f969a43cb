/*
 * Parses a base64 server response, minus a two-byte trailer, into version, type, timestamp, nonce,
 * a 16-byte signature and an encrypted payload. decryptToJson later decrypts that payload with a
 * caller-supplied key. Fields are read little-endian. The signature sits after the fixed header
 * plus a further headerLength bytes, and the payload is every byte after the signature.
 */
package com.caldefen.android;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import org.json.JSONObject;

public final class SecureResponse {
    private final byte[] signature;
    private long timestamp;
    private int headerLength;

    public byte[] payload;
    public byte type;

    private JSONObject json;

    private static long[] xorKeys = new long[10];

    static {
        xorKeys[0] = 1317683574;
        xorKeys[1] = 186425227;
        xorKeys[2] = 732610406;
        xorKeys[3] = 546058065;
        xorKeys[4] = 43776642;
        xorKeys[5] = 939425082;
        xorKeys[6] = 1547738748;
        xorKeys[7] = 1577458890;
        xorKeys[8] = 627329097;
        xorKeys[9] = 613563956;
    }

    // Decodes an obfuscated string constant.
    public static String decodeString(String s) {
        StringBuilder instring = new StringBuilder();
        // The key comes from entry 7 and the index period from entry 9. Each char is XORed with
        // both, so output length equals input length.
        int key = (int) xorKeys[7] ^ 0x5e06c46f;
        int period = (int) xorKeys[9] ^ 0x2492c1cb;

        for (int i = 0; i < s.length(); i++) {
            instring.append((char) (i % period ^ key ^ s.charAt(i)));
        }
        return instring.toString();
    }

    public byte[] nonce;

    public String version;
    
    /**
     * Relies on payload set by the constructor. Any decryption or parsing exception yields null.
     * The result is also stored in json, replacing any earlier value.
     */
    public final JSONObject decryptToJson(byte[] key) 
	{
        byte[] result;
        try {
            result = CryptoUtil.decrypt(payload, key);
            json = new JSONObject(new String(result, StandardCharsets.UTF_8));
        } catch (Exception e) {
            // decryption or parsing failed: there is no result
            json = null;
        }
        return json;
    }

    /**
     * Offsets 49 and 65 are the fixed header sizes 4+1+8+32+4 and 4+1+8+48+4. For example, with
     * the 32-byte nonce, a 100-byte decoded buffer and headerLength 10 put the signature at bytes
     * 59 to 74 and a 25-byte payload from 75.
     */
    public SecureResponse(byte[] responsePayload) {
    	signature = new byte[16];
        final byte[] responseBase64Decoded = CryptoUtil.decodeBase64(
                Arrays.copyOfRange(responsePayload, 0, responsePayload.length - 2)
        );
        // Header: version (4), type (1), timestamp (8), nonce, header length (4).
        // A 32-byte nonce is tried first, a 48-byte nonce if that does not fit.
        try {
            final ByteBuffer vgls = ByteBuffer.wrap(responseBase64Decoded);
            vgls.order(ByteOrder.LITTLE_ENDIAN);

            nonce = new byte[32];
            version = (0 + (vgls.get() & 0xFF)) + decodeString("") + (vgls.get() & 0xFF) + decodeString("") + (vgls.get() & 0xFF)
                    + decodeString("") + (vgls.get() & 0xFF);
            type = vgls.get();
            timestamp = vgls.getLong();
            vgls.get(nonce);
            headerLength = vgls.getInt();
            System.arraycopy(responseBase64Decoded, headerLength + 49, signature, 0, signature.length);
            payload = new byte[responseBase64Decoded.length - (headerLength + 49 + signature.length)];
            System.arraycopy(responseBase64Decoded, headerLength + 49 + signature.length, payload, 0, payload.length);
        } catch (ArrayIndexOutOfBoundsException ex) {
            // Only an ArrayIndexOutOfBoundsException from the first attempt leads here. A new
            // buffer rereads from byte 0 with a 48-byte nonce, and an exception here propagates to
            // the caller.
            final ByteBuffer vgls = ByteBuffer.wrap(responseBase64Decoded);
            vgls.order(ByteOrder.LITTLE_ENDIAN);

            nonce = new byte[48];
            version = (0 + (vgls.get() & 0xFF)) + decodeString("") + (vgls.get() & 0xFF) + decodeString("") + (vgls.get() & 0xFF)
                    + decodeString("") + (vgls.get() & 0xFF);
            type = vgls.get();
            timestamp = vgls.getLong();
            vgls.get(nonce);
            headerLength = vgls.getInt();
            System.arraycopy(responseBase64Decoded, headerLength + 65, signature, 0, signature.length);
            payload = new byte[responseBase64Decoded.length - (headerLength + 65 + signature.length)];
            System.arraycopy(responseBase64Decoded, headerLength + 65 + signature.length, payload, 0, payload.length);
        }
    }
}
