/*
 * Converts between bytes, nibble arrays and hex text, and adds helpers for URL encoding, hashing
 * to nibbles, printable-ASCII checks and XOR of equal-length arrays.
 */
package crypto

import app.pinblock.HashDigest

import java.io.UnsupportedEncodingException
import java.net.URLEncoder

import kotlin.experimental.xor

/**
 * Packs each consecutive pair of bytes into one, with the first as the high nibble, so inputs are
 * expected to hold values 0 to 15; [0x0A, 0x03] becomes [0xA3] and the output is half the size.
 */
fun ByteArray.packNibbles(): ByteArray {
    val packedArray = ByteArray(this.size / 2)
    var index = 0
    for (i in this.indices step 2) {
        val packedByte = ((this[i].toInt() shl 4) or this[i + 1].toInt()).toByte()
        packedArray[index++] = packedByte
    }
    return packedArray
}

/**
 * URL-encodes as UTF-8, then turns '+' into %20 and restores ! ' ( ) ~ to their literal form; if
 * UTF-8 is rejected, the input is returned unchanged.
 */
fun String.urlEncode(): String {
    var result: String = this
    try {
        result = URLEncoder.encode(this, "UTF-8")
            .replace("\\+".toRegex(), "%20")
            .replace("\\%21".toRegex(), "!")
            .replace("\\%27".toRegex(), "'")
            .replace("\\%28".toRegex(), "(")
            .replace("\\%29".toRegex(), ")")
            .replace("\\%7E".toRegex(), "~")
    } catch (e: UnsupportedEncodingException) {
        result = this
    }
    return result
}
/**
 * Hashes with HashDigest and splits each digest byte into two nibble bytes, masking with 0xFF
 * first so negative bytes give values 0 to 15; a null or empty digest is returned directly.
 */
fun ByteArray.digestToNibbles(algorithm: HashDigest.DigestAlgorithm): ByteArray? {
    var result: ByteArray? = null
    val dig = app.pinblock.HashDigest(algorithm)
    val md = dig.digest(this)
    if (md != null && md.isNotEmpty()) {
        result = ByteArray(2 * md.size)
        var i = 0
        for (b in md) {
            val iByte = (b.toInt() and 0xFF)
            val hi = iByte shr 4
            val low = iByte and 0x0F

            result[i++] = hi.toByte()
            result[i++] = low.toByte()
        }
    } else {
        // An empty digest is returned as it is
        result = md
    }
    return result
}
/**
 * Maps each hex character to its own byte without packing, so "1F" gives [1, 15]; any non-hex
 * character makes the result null.
 */
fun String.hexToBytes(): ByteArray? {
    val result = ByteArray(this.length)
    for (i in 0 until this.length) {
        val charValue = this[i].digitToIntOrNull(16)
        if (charValue != null)
            result[i] = charValue.toByte()
        else
            return null
    }
    return result
}
/**
 * Only character codes 33 to 126 pass, so spaces fail and an empty string passes.
 */
fun String.isPrintableAscii(): Boolean {
    for (i in this.toCharArray()) {
        if (i.toInt() < 33 || i.toInt() > 126)
            return false
    }
    return true
}

fun ByteArray.toHexString(offset: Int = 0, length: Int = this.size): String {
    require(offset < length) { "Invalid offset: $offset and length: $length" }

    val buffer = StringBuffer()
    for (i in offset until minOf(offset + length, this.size)) {
        val b = this[i]
        val hi = (b.toUInt() shr 4).toInt() and 0x0F
        val low = b.toInt() and 0x0F
        buffer.append(Character.forDigit(hi, 16).uppercaseChar())
        buffer.append(Character.forDigit(low, 16).uppercaseChar())
    }
    return String(buffer)
}
fun ByteArray.splitNibbles(): ByteArray {
    val newArray = ByteArray(this.size * 2)
    var i = 0
    for (b in this) {
        val v = b.toInt() and 0xFF

        val h = (v and 0xF0) shr 4
        val l = v and 0x0F

        newArray[i++] = h.toByte()
        newArray[i++] = l.toByte()
    }
    return newArray
}

fun ByteArray.xorBytes(otherArr: ByteArray): ByteArray {
    require(this.size == otherArr.size) {"array size not the same"}

    val result = ByteArray(this.size)
    for (i in this.indices) {
        result[i] = (this[i] xor otherArr[i])
    }
    return result
}
