/*
 * Checks PinBlockEncryptor's return codes with freshly generated RSA keys. A good request returns
 * 0 with output sized to the key. Bad PIN text returns 30, an odd-length random 31, a key too
 * short for the digest 41 and an unreadable exponent 42.
 */
package app.pinblock

import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Test
import java.math.BigInteger
import java.security.KeyPairGenerator
import java.security.interfaces.RSAPublicKey

/** The PIN block encryption's result codes: a bad PIN, a key too short for the digest, a bad key. */
class PinBlockEncryptorTest {
    private fun key(bits: Int): Pair<String, String> {
        val pub = KeyPairGenerator.getInstance("RSA").apply { initialize(bits) }.generateKeyPair().public as RSAPublicKey
        // Modulus in upper-case hex; 65537 is the exponent KeyPairGenerator uses by default, so
        // the pair matches the generated key.
        return pub.modulus.toString(16).uppercase() to BigInteger.valueOf(65537).toString(16)
    }

    @Test
    fun encryptsToTheKeysLengthAndFlagsWhatItCannotEncrypt() {
        val (modulus, exponent) = key(2048)
        val encryptor = PinBlockEncryptor(modulus, exponent)
        val random = "00112233445566778899AABBCCDDEEFF"
        assertEquals(0, encryptor.encryptPin("Pass@123", random, HashDigest.DigestAlgorithm.SHA1))
        // A 2048-bit modulus is 512 hex digits, and so is the encrypted PIN.
        assertEquals(modulus.length, encryptor.encryptedPin.length)
        // 40 hex digits are the 20 bytes of a SHA-1 digest.
        assertEquals(40, encryptor.token.length)
        val first = encryptor.encryptedPin
        encryptor.encryptPin("Pass@123", random, HashDigest.DigestAlgorithm.SHA1)
        assertNotEquals("OAEP is randomised", first, encryptor.encryptedPin)

        assertEquals("one character", 30, encryptor.encryptPin("1", random, HashDigest.DigestAlgorithm.SHA1))
        assertEquals("a space", 30, encryptor.encryptPin("pass word", random, HashDigest.DigestAlgorithm.SHA1))
        assertEquals("odd random", 31, encryptor.encryptPin("Pass@123", "ABC", HashDigest.DigestAlgorithm.SHA1))
        val (short, e) = key(512)
        // OAEP with SHA-512 needs 2*64+2 = 130 bytes of room, more than the 64 bytes of a 512-bit
        // key.
        assertEquals("512-bit key, SHA-512", 41, PinBlockEncryptor(short, e).encryptPin("Pass@123", random, HashDigest.DigestAlgorithm.SHA2_512))
        assertEquals(42, PinBlockEncryptor(modulus, "XYZ").encryptPin("Pass@123", random, HashDigest.DigestAlgorithm.SHA2_256))
    }
}
