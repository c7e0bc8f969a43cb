/*
 * Formats counts and names for display, and builds random alphanumeric tokens from one
 * SecureRandom instance shared by every call.
 */
package app.platform

import app.util.RoundingHelper
import java.security.SecureRandom

object TextFormat {
    private val random = SecureRandom()

    fun formatCount(count: Long): String =
        when {
            count < 1000 -> count.toString()

            // Example: 1500 becomes 1.5f before it is passed to RoundingHelper, and a K suffix is
            // added to the result.
            count in 1000..< 1000000 -> "${RoundingHelper.round(1, count / 1000.0f)}K"

            else -> "${RoundingHelper.round(1, count / 1000000.0f)}M"
        }

    fun initials(fullName: String, maxLength: Int = 2): String {
        val sb = StringBuilder()
        // Repeated spaces produce empty pieces, which the isNotEmpty check skips; for example,
        // "ada  marie lovelace" gives "AM" once maxLength letters have been collected.
        fullName.split(" ").forEach {
            if (sb.length< maxLength && it.isNotEmpty()) {
                sb.append(it.first().toString().uppercase())
            }
        }
        return sb.toString()
    }

    fun randomToken(length: Int): String {
        // The pool holds 62 characters (digits, then uppercase, then lowercase), and each one is
        // drawn uniformly.
        val charPool: List<Char> = ('0'..'9') + ('A'..'Z') + ('a'..'z')
        val sb = StringBuilder(length)
        repeat(length) {
            sb.append(charPool[random.nextInt(charPool.size)])
        }
        return sb.toString()
    }
}
