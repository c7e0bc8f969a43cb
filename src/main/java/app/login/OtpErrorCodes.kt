package app.login

/** Error codes of the OTP check that the verify page shows beside the code field. */
object OtpErrorCodes {
    private val codes = setOf("CMN-WS-E0007", "CMN-WS-E0008", "OTP-WS-E0002", "OTP-WS-E0003", "OTP-WS-E0004", "OTP-WS-E0005")

    fun isOtpError(code: String): Boolean = code in codes
}
