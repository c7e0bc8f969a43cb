// Stand-in for the bank's backend (tests and local runs); not part of the app.
// Server side of the password protocol: RSA-OAEP (SHA-1) over a PIN block masked with SHA-1(random || counter).
package bankstub

import java.nio.ByteBuffer
import java.security.GeneralSecurityException
import java.security.KeyPair
import java.security.KeyPairGenerator
import java.security.MessageDigest
import java.security.interfaces.RSAPublicKey
import java.security.spec.MGF1ParameterSpec
import java.util.HexFormat
import javax.crypto.Cipher
import javax.crypto.spec.OAEPParameterSpec
import javax.crypto.spec.PSource

/** A malformed or inconsistent encrypted block (reported as "E05"). */
class BadBlockException(message: String) : Exception(message)

class PinBlockCipher(bits: Int = 2048) {
    private val keys: KeyPair = KeyPairGenerator.getInstance("RSA").apply { initialize(bits) }.generateKeyPair()
    val modulusHex: String = (keys.public as RSAPublicKey).modulus.toString(16).uppercase()
    val exponentHex: String = hex((keys.public as RSAPublicKey).publicExponent.toByteArray())

    /** Recovers the password from ngEncrypted / ngEncoding (token) / random / passwordLength, or throws [BadBlockException]. */
    fun open(encrypted: String?, token: String?, random: String?, passwordLength: String?): String {
        val len = passwordLength?.trim()?.toIntOrNull()?.takeIf { it in 2..30 } ?: bad("password length")
        val rb = unhex(random ?: bad("random"))
        val xb = try {
            oaep(Cipher.DECRYPT_MODE).doFinal(unhex(encrypted ?: bad("block")))
        } catch (e: GeneralSecurityException) {
            bad("block does not decrypt")
        }
        val size = blockNibbles(len)
        if (xb.size * 2 != size) bad("block size")
        val p = IntArray(size).also { x -> xb.forEachIndexed { i, b -> x[2 * i] = (b.toInt() shr 4) and 0xF; x[2 * i + 1] = b.toInt() and 0xF } }
        mask(rb, size).forEachIndexed { i, m -> p[i] = p[i] xor m }
        if (p[0] != 0xC || p[1] != 1) bad("block format")
        val lengthOk = if (len <= 15) p[2] == 0 && p[3] == len else p[2] == len / 16 && p[3] == len % 16
        if (!lengthOk) bad("length")
        val text = String(CharArray(len) { i -> ((p[4 + 2 * i] shl 4) or p[5 + 2 * i]).toChar() })
        if (text.any { it.code !in 33..126 }) bad("character")
        if ((4 + 2 * len until size).any { p[it] != 0xF }) bad("padding")
        if (!hex(sha1(pack(p), rb)).equals(token ?: "", ignoreCase = true)) bad("token")
        return text
    }

    fun oaep(mode: Int): Cipher = Cipher.getInstance("RSA/ECB/OAEPPadding").apply {
        init(mode, if (mode == Cipher.DECRYPT_MODE) keys.private else keys.public, OAEP_SPEC)
    }

    companion object {
        val OAEP_SPEC = OAEPParameterSpec("SHA-1", "MGF1", MGF1ParameterSpec.SHA1, PSource.PSpecified.DEFAULT)

        fun blockNibbles(len: Int): Int = if (len <= 6) 16 else 16 * (2 + (len - 7) / 8)

        fun mask(rb: ByteArray, size: Int): IntArray {
            val out = ArrayList<Int>(size + 40)
            var counter = 0
            while (out.size < size) {
                sha1(rb, ByteBuffer.allocate(4).putInt(counter++).array()).forEach { out += (it.toInt() shr 4) and 0xF; out += it.toInt() and 0xF }
            }
            return out.take(size).toIntArray()
        }

        fun pack(nibbles: IntArray): ByteArray = ByteArray(nibbles.size / 2) { ((nibbles[2 * it] shl 4) or nibbles[2 * it + 1]).toByte() }

        fun sha1(vararg parts: ByteArray): ByteArray = MessageDigest.getInstance("SHA-1").run { parts.forEach { update(it) }; digest() }

        fun hex(bytes: ByteArray): String = HexFormat.of().withUpperCase().formatHex(bytes)

        fun unhex(text: String): ByteArray = try {
            HexFormat.of().parseHex(text.trim())
        } catch (e: IllegalArgumentException) {
            bad("hex")
        }

        private fun bad(what: String): Nothing = throw BadBlockException("Bad encrypted block: $what")
    }
}
