/*
 * Encrypts and decrypts strings with an AES-GCM key kept in the Android Keystore under one alias,
 * and creates the key on first use. Both calls take the IV from the caller as Base64. encrypt
 * returns Base64 ciphertext with the 128-bit tag appended. decrypt takes raw bytes instead, so
 * callers must Base64-decode encrypt's output and pass the same IV back.
 */
package app.util

import android.security.keystore.KeyGenParameterSpec
import android.security.keystore.KeyProperties
import android.util.Base64
import java.security.KeyStore
import javax.crypto.Cipher
import javax.crypto.KeyGenerator
import javax.crypto.SecretKey
import javax.crypto.spec.GCMParameterSpec

object KeyStoreCipher {
    /**
     * The keystore is loaded once, on first use of the object. load(null) is required before any
     * alias lookup.
     */
    private val keyStore = KeyStore.getInstance("AndroidKeyStore").apply { load(null) }

    private fun getOrCreateSecretKey(): SecretKey {
        // generateKey also stores the new key under this alias, so later calls take the getEntry
        // branch instead.
        if (!keyStore.containsAlias("KEY_CIPHER")) {
            val key =
                KeyGenParameterSpec.Builder(
                    "KEY_CIPHER",
                    KeyProperties.PURPOSE_ENCRYPT or KeyProperties.PURPOSE_DECRYPT
                ).apply {
                    setBlockModes(KeyProperties.BLOCK_MODE_GCM)
                    setEncryptionPaddings(KeyProperties.ENCRYPTION_PADDING_NONE)
                    // Without this, the keystore would reject the caller-chosen IV that encrypt
                    // passes in.
                    setRandomizedEncryptionRequired(false)
                }.build()
            val keyGen = KeyGenerator.getInstance("AES", "AndroidKeyStore")
            keyGen.init(key)
            // return the key
            return keyGen.generateKey()
        }
        // return the key
        return (keyStore.getEntry("KEY_CIPHER", null) as KeyStore.SecretKeyEntry).secretKey
    }

    fun decrypt(cipherText: ByteArray?, ivBase64: String): String {
        val cipher = Cipher.getInstance("AES/GCM/NoPadding")
        cipher.init(
            Cipher.DECRYPT_MODE,
            getOrCreateSecretKey(),
            GCMParameterSpec(128, Base64.decode(ivBase64, Base64.DEFAULT))
        )
        // doFinal checks the GCM tag and throws if the key, IV or ciphertext do not match what
        // encrypt used.
        return String(cipher.doFinal(cipherText), Charsets.UTF_8)
    }

    fun encrypt(text: String, iv: String): String {
        val clearTextBytes = text.toByteArray(Charsets.UTF_8)
        val cipher = Cipher.getInstance("AES/GCM/NoPadding")
        cipher.init(
            Cipher.ENCRYPT_MODE,
            getOrCreateSecretKey(),
            GCMParameterSpec(128, Base64.decode(iv, Base64.DEFAULT))
        )
        // Base64.DEFAULT wraps long output and ends it with a newline.
        return Base64.encodeToString(cipher.doFinal(clearTextBytes), Base64.DEFAULT)
    }
}
