package app.errorcode

/** Error codes that the screen which made the call shows itself, so the shared error dialog stays silent. */
object ErrorCodeFilter {
    private val silentCodes = setOf("E09", "OTP-WS-E0006", "OTP-WS-E0007", "CMN-WS-E0005")

    fun isSilent(code: String): Boolean = code in silentCodes
}
