package app.errorcode

import app.login.OtpErrorCodes

/** Error codes that the screen which made the call shows itself, so the shared error dialog stays silent. */
object ErrorCodeFilter {
    // The verify page shows its OTP codes beside the code field.
    fun isSilent(code: String): Boolean = OtpErrorCodes.isOtpError(code)
}
