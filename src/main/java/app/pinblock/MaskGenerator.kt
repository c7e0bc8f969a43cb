package app.pinblock

import crypto.hexToBytes
import crypto.packNibbles
import crypto.splitNibbles
import crypto.xorBytes

/**
 * Masks the PIN block with the server's random: the mask is the digest of the random bytes and a
 * 4-byte big-endian counter, for counter 0, 1, ..., as nibbles, cut to the PIN block's length.
 * (modulusBytes bounds the block, which DataBlockBuilder checks.)
 */
class MaskGenerator @Throws(RandomFormatException::class, CryptoException::class) constructor(
    pinBlockBuilder: PinBlockBuilder,
    modulusBytes: Int,
    random: String,
    digestAlgorithm: HashDigest.DigestAlgorithm,
) {
    /** The random as bytes (two hex characters each). */
    val randomBytes: ByteArray

    /** The PIN block, one nibble per entry. */
    val pinBlock: ByteArray = pinBlockBuilder.pinBlockByteArray

    /** The masked PIN block, one nibble per entry. */
    val maskedPinBlock: ByteArray

    init {
        val nibbles = random.hexToBytes()
        if (random.isEmpty() || random.length % 2 != 0 || nibbles == null) {
            throw RandomFormatException("Error no : 31 - Invalid random")
        }
        randomBytes = nibbles.packNibbles()
        val digest = HashDigest(digestAlgorithm)
        val mask = ArrayList<Byte>(pinBlock.size)
        var counter = 0
        while (mask.size < pinBlock.size) {
            val input = randomBytes + byteArrayOf((counter ushr 24).toByte(), (counter ushr 16).toByte(), (counter ushr 8).toByte(), counter.toByte())
            val block = digest.digest(input) ?: throw CryptoException("Error no : 43 - Digest failed")
            mask.addAll(block.splitNibbles().asList())
            counter++
        }
        maskedPinBlock = pinBlock.xorBytes(mask.subList(0, pinBlock.size).toByteArray())
    }
}
