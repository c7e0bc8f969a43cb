/*
 * Produces random byte arrays from a fresh SecureRandom per call, either unrestricted or with
 * every byte nonzero.
 */
package crypto

import java.security.SecureRandom

abstract class SecureRandomBytes {
    companion object {
        fun randomBytes(numOfBytes: Int): ByteArray {
            val generator = SecureRandom()
            val result = ByteArray(numOfBytes)
            generator.nextBytes(result)
            return result
        }

        fun nonZeroRandomBytes (size: Int): ByteArray {
            val generator = SecureRandom()
            var byte = ByteArray(1)
            val result = ByteArray(size)

            for (i in 0 until size) {
                // Draws one byte at a time and redraws on zero, so each output byte is one of the
                // 255 nonzero values.
                do {
                    generator.nextBytes(byte)
                } while (byte[0] == 0x00.toByte())
                result[i] = byte[0]
            }

            return result
        }
    }
}
