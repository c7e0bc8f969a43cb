/*
 * Wraps two encryptors: the PIN path runs PinBlockEncryptor with SHA1 and returns its encrypted
 * PIN and token, and the field path encrypts a single-entry map and formats the result with a
 * key-length prefix.
 */
package crypto

import app.pinblock.HashDigest
import app.pinblock.PinBlockEncryptor

import encryption.FormEncryptor


import java.util.HashMap

class EncryptionHelper {
    fun encryptPinBlock(modulus: String, exponent: String, pCode: String, randNo: String): Pair<String, String> {
        val encryptor = PinBlockEncryptor(modulus, exponent)
        encryptor.encryptPin(pCode, randNo, HashDigest.DigestAlgorithm.SHA1)
        return Pair(encryptor.encryptedPin, encryptor.token)
    }
    fun buildEncryptedField(
        pCode: String, otrcPubKey: String, otrcExponent: String
    ): String {
        val encryptor = FormEncryptor(otrcPubKey, otrcExponent)
        // The PIN is placed under the key otrc, the only entry encrypted.
        val map = HashMap<String, String>()
        map["otrc"] = pCode
        val dataToEncrypt = encryptor.encrypt(map)
        // Key length padded to four digits, a '%', then the encrypted data without its first 8 characters
        return "${otrcPubKey.length.toString().padStart(4, '0')}%${dataToEncrypt.substring(8)}"
    }
}
