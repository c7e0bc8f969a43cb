package encryption

import crypto.toHexString
import crypto.urlEncode
import java.math.BigInteger
import java.security.KeyFactory
import java.security.spec.MGF1ParameterSpec
import java.security.spec.RSAPublicKeySpec
import javax.crypto.Cipher
import javax.crypto.spec.OAEPParameterSpec
import javax.crypto.spec.PSource

/**
 * Encrypts form fields with an RSA public key given as hex modulus and exponent: the fields are
 * URL-encoded as "k=v&k=v", encrypted with RSA-OAEP (SHA-256), and returned as hex after an
 * eight-digit length of that hex.
 */
class FormEncryptor(private val modulus: String, private val exponent: String) {
    fun encrypt(fields: Map<String, String>): String {
        val form = fields.entries.joinToString("&") { "${it.key.urlEncode()}=${it.value.urlEncode()}" }
        val key = KeyFactory.getInstance("RSA").generatePublic(RSAPublicKeySpec(BigInteger(modulus, 16), BigInteger(exponent, 16)))
        val cipher = Cipher.getInstance("RSA/ECB/OAEPPadding")
        cipher.init(Cipher.ENCRYPT_MODE, key, OAEPParameterSpec("SHA-256", "MGF1", MGF1ParameterSpec.SHA256, PSource.PSpecified.DEFAULT))
        val hex = cipher.doFinal(form.toByteArray(Charsets.UTF_8)).toHexString()
        return hex.length.toString().padStart(8, '0') + hex
    }
}
