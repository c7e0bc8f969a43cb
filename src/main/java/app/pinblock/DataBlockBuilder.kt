package app.pinblock

import crypto.packNibbles
import crypto.toHexString

/**
 * The bytes that OAEP encrypts (the masked PIN block, packed) and the token that lets the server
 * check what it decrypts: the digest of the packed PIN block and the random, in hex.
 */
class DataBlockBuilder @Throws(CryptoException::class) constructor(
    maskGenerator: MaskGenerator,
    modulusBytes: Int,
    val digestAlgorithm: HashDigest.DigestAlgorithm,
) {
    val dataBlock: ByteArray = maskGenerator.maskedPinBlock.packNibbles()

    val token: String

    init {
        // OAEP leaves modulusBytes - 2 * digest size - 2 bytes for the data.
        if (dataBlock.size > modulusBytes - 2 * digestAlgorithm.digestSize - 2) {
            throw CryptoException("Error no : 41 - Modulus too short")
        }
        val digest = HashDigest(digestAlgorithm).digest(maskGenerator.pinBlock.packNibbles() + maskGenerator.randomBytes)
            ?: throw CryptoException("Error no : 43 - Digest failed")
        token = digest.toHexString()
    }
}
