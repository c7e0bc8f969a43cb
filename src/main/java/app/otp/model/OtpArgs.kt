package app.otp.model

import app.login.LoginIdentifier

/** What one verify page starts with: where the OTP goes, and the number and prefix already known. */
data class OtpArgs(val identifier: LoginIdentifier?, val sendTo: String, val prefixOfOTP: String)
