package app.pinblock

import app.pinblock.HashDigest.DigestAlgorithm
import crypto.toHexString

/**
 * Encrypts a PIN block with the RSA key given by [modulus] and [exponent].
 */
class PinBlockEncryptor(
    private val modulus: String,
    private val exponent: String,
) {
    /**
     * The modulus is hex, two characters per byte; e.g. 256 hex characters give 128 bytes.
     */
    private val modulusBytes: Int

    /** Encoded result of the last successful [encryptPin] call. */
    var encryptedPin: String = ""
        private set

    /** Token of the last successful [encryptPin] call. */
    var token: String = ""
        private set

    init {
        // Modulus and exponent must not be empty
        require(modulus.length / 2 != 0 && exponent.isNotEmpty() && modulus.isNotEmpty()) {
            "Error no : 42 - Invalid modulus and/or exponent"
        }
        modulusBytes = modulus.length / 2
    }

    /**
     * Encrypts [pinString] using [random] and [digestAlgorithm].
     *
     * @return 0 on success, 41 if the modulus is too short for [digestAlgorithm],
     * or the code read from the message of a caught error.
     */
    fun encryptPin(
        pinString: String,
        random: String,
        digestAlgorithm: DigestAlgorithm,
    ): Int =
        try {
            // SHA2-384 requires at least 112-byte modulus, SHA2-512 requires 144
            if (!(digestAlgorithm != DigestAlgorithm.SHA2_384 || modulusBytes >= 112) ||
                !(digestAlgorithm != DigestAlgorithm.SHA2_512 || modulusBytes >= 144)
            ) {
                41
            } else {
                val pinBlockBuilder = PinBlockBuilder(pinString)
                val maskGenerator =
                    MaskGenerator(
                        pinBlockBuilder,
                        modulusBytes,
                        random,
                        digestAlgorithm,
                    )
                val dataBlockBuilder =
                    DataBlockBuilder(
                        maskGenerator,
                        modulusBytes,
                        digestAlgorithm,
                    )
                // token is set before OAEP encoding, so a later failure leaves token updated while
                // encryptedPin keeps its previous value.
                token = dataBlockBuilder.token
                val oaepEncoder =
                    OaepEncoder(
                        dataBlockBuilder,
                        modulus,
                        exponent,
                    )
                val result: ByteArray = oaepEncoder.oaepEncode
                encryptedPin = result.toHexString()
                0
            }
        } catch (e: InvalidPinException) {
            // Only these four exceptions become codes; any other exception propagates to the
            // caller.
            parseErrorCode(e.message)
        } catch (e: CryptoException) {
            parseErrorCode(e.message)
        } catch (e: RandomFormatException) {
            parseErrorCode(e.message)
        } catch (e: KeyFormatException) {
            parseErrorCode(e.message)
        }

    // Reads the two characters following "Error no : " as the error code
    private fun parseErrorCode(message: String?): Int {
        if (message == null) return -1
        val index = message.indexOf("Error no : ")
        // Reads the two characters after the 11-character prefix; e.g. "Error no : 30 - Invalid
        // PIN String" gives 30.
        return message.substring(index + 11, index + 13).toInt()
    }
}
