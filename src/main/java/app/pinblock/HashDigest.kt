/*
 * Maps each supported hash algorithm to its standard Java algorithm name and computes a one-shot
 * digest of a byte array. Any exception is turned into a null result. The enum also gives fixed
 * per-algorithm sizes that callers can read without running a digest.
 */
package app.pinblock

import java.security.MessageDigest

/**
 * Wraps [MessageDigest] for the supported hash algorithms.
 */
class HashDigest(private val algorithm: DigestAlgorithm) {
    enum class DigestAlgorithm {
        SHA1,
        SHA2_224,
        SHA2_256,
        SHA2_384,
        SHA2_512,
        ;

        /**
         * Output length in bytes; for example, SHA2_224 yields 224 / 8 = 28 bytes.
         */
        val digestSize: Int
            get() =
                when (this) {
                    SHA1 -> 20
                    SHA2_224 -> 28
                    SHA2_256 -> 32
                    SHA2_384 -> 48
                    SHA2_512 -> 64
                }

        /**
         * Each value equals twice digestSize plus two, e.g. SHA1: 2 * 20 + 2 = 42.
         */
        val maxInputLength: Int
            get() =
                when (this) {
                    SHA1 -> 42
                    SHA2_224 -> 58
                    SHA2_256 -> 66
                    SHA2_384 -> 98
                    SHA2_512 -> 130
                }
    }

    /** Digests the given [input] bytes and returns the digest. Returns null on failure. */
    fun digest(input: ByteArray): ByteArray? =
        try {
            val algoName =
                when (algorithm) {
                    DigestAlgorithm.SHA1 -> "SHA1"
                    DigestAlgorithm.SHA2_224 -> "SHA-224"
                    DigestAlgorithm.SHA2_256 -> "SHA-256"
                    DigestAlgorithm.SHA2_384 -> "SHA-384"
                    DigestAlgorithm.SHA2_512 -> "SHA-512"
                }
            // A new MessageDigest is created on each call, so no digest state carries over between
            // calls.
            val md = MessageDigest.getInstance(algoName)
            md.digest(input)
        } catch (e: Exception) {
            null
        }
}
