package app.otp.model

/** Why the entered OTP was not accepted, as the verify page shows it. */
sealed class OtpError {
    data object Generic : OtpError()
    data object WrongOtp : OtpError()
    data object Locked : OtpError()
    class Message(val errorMessage: String) : OtpError()
}
