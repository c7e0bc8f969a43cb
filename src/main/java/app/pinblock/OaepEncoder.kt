/*
 * Encrypts DataBlockBuilder's data block with an RSA public key built from hex modulus and
 * exponent strings, using RSA-OAEP. The digest that sized the OAEP room in DataBlockBuilder also
 * names the OAEP and MGF1 hash here. Any failure to build the key becomes KeyFormatException, and
 * any failure to encrypt becomes CryptoException.
 */
package app.pinblock

import java.math.BigInteger
import java.security.KeyFactory
import java.security.PublicKey
import java.security.spec.MGF1ParameterSpec
import java.security.spec.RSAPublicKeySpec
import javax.crypto.Cipher
import javax.crypto.spec.OAEPParameterSpec
import javax.crypto.spec.PSource

/** RSA-OAEP encryption of the data block, with the data block's digest for OAEP and MGF1. */
class OaepEncoder @Throws(KeyFormatException::class, CryptoException::class) constructor(
    dataBlockBuilder: DataBlockBuilder,
    modulus: String,
    exponent: String,
) {
    val oaepEncode: ByteArray

    init {
        val key: PublicKey = try {
            // Both strings are read as base 16, so a non-hex or empty string fails here.
            KeyFactory.getInstance("RSA").generatePublic(RSAPublicKeySpec(BigInteger(modulus, 16), BigInteger(exponent, 16)))
        } catch (e: Exception) {
            throw KeyFormatException("Error no : 42 - Invalid modulus and/or exponent")
        }
        val name = when (dataBlockBuilder.digestAlgorithm) {
            HashDigest.DigestAlgorithm.SHA1 -> "SHA-1"
            HashDigest.DigestAlgorithm.SHA2_224 -> "SHA-224"
            HashDigest.DigestAlgorithm.SHA2_256 -> "SHA-256"
            HashDigest.DigestAlgorithm.SHA2_384 -> "SHA-384"
            HashDigest.DigestAlgorithm.SHA2_512 -> "SHA-512"
        }
        oaepEncode = try {
            val cipher = Cipher.getInstance("RSA/ECB/OAEPPadding")
            // The same hash name serves OAEP and MGF1, with the default empty label.
            cipher.init(Cipher.ENCRYPT_MODE, key, OAEPParameterSpec(name, "MGF1", MGF1ParameterSpec(name), PSource.PSpecified.DEFAULT))
            cipher.doFinal(dataBlockBuilder.dataBlock)
        } catch (e: Exception) {
            throw CryptoException("Error no : 44 - Encryption failed")
        }
    }
}
