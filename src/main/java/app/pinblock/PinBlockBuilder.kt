/*
 * Validates a PIN string and lays it out as a block holding one nibble value per byte. The layout
 * is a format byte, a constant byte, two length nibbles, then two nibbles per character code, with
 * 0x0F padding after. All the work runs in the constructor, so pinBlockByteArray and
 * pinBlockLength are set once construction succeeds.
 */
package app.pinblock

import crypto.isPrintableAscii

/**
 * Builds the PIN block from a PIN string.
 */
class PinBlockBuilder @Throws(InvalidPinException::class) constructor(
    private val pin: String,
) {
    private val maxPinLength = 30
    private val minPinLength = 2
    private val paddingNibble = 0x0F
    private val formatCode: Byte = 0x0C
    private val blockBytes = 8
    lateinit var pinBlockByteArray: ByteArray
        private set
    private var blockCount = 0
    var pinBlockLength: Int = 0
        private set

    init {
        if (pin.length !in minPinLength..maxPinLength) throw InvalidPinException("Error no : 30 - Invalid PIN String")
        if (!pin.isPrintableAscii()) throw InvalidPinException("Error no : 30 - Invalid PIN String")
        fillPinBlock(pin)
    }

    private fun fillPinBlock(pin: String) {
        val pinLen = pin.length
        // Example: a 7-character PIN gives 2 + 0 = 2 blocks (32 bytes), and a 15-character PIN
        // gives 2 + 1 = 3 blocks (48 bytes).
        blockCount = if (pinLen <= 6) 1 else 2 + (pinLen - 7) / blockBytes
        pinBlockLength = blockCount * blockBytes * 2
        pinBlockByteArray = ByteArray(pinBlockLength) { paddingNibble.toByte() }
        pinBlockByteArray[0] = formatCode
        // '1'.digitToIntOrNull(16) is 1, so this byte is always 1.
        pinBlockByteArray[1] = ('1'.digitToIntOrNull(16) ?: -1).toByte()
        if (pinLen <= 15) {
            pinBlockByteArray[2] = 0x00
            pinBlockByteArray[3] = pinLen.toByte()
        } else if (pinLen in 16..maxPinLength) {
            // For 16..30 the hex form has two digits, e.g. 20 becomes "14", stored as bytes 1 and
            // 4.
            val lenStr = pinLen.toString(16)
            pinBlockByteArray[2] = (lenStr[0].digitToIntOrNull(16) ?: -1).toByte()
            pinBlockByteArray[3] = (lenStr[1].digitToIntOrNull(16) ?: -1).toByte()
        }
        val pinBytes = pinToHexBytes(pin)
        pinBytes.copyInto(pinBlockByteArray, destinationOffset = 4)
    }

    // One byte per hex digit of each character code
    private fun pinToHexBytes(pin: String): ByteArray {
        val deviations = ByteArray(pin.length * 2)
        var idx = 0
        for (c in pin) {
            var hex = c.code.toString(16)
            // The leading zero makes each character fill exactly two bytes.
            if (c.code < 0x10) hex = "0$hex"
            deviations[idx++] = (hex[0].digitToIntOrNull(16) ?: -1).toByte()
            deviations[idx++] = (hex[1].digitToIntOrNull(16) ?: -1).toByte()
        }
        return deviations
    }
}
