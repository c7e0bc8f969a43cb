package app.otp

import app.dialog.UiState
import app.errors.OtpError
import app.input.OtpCode

/**
 * Only sendTo, prefixOfOTP and otpError have defaults; the other fields must be passed.
 */
data class VerifyOTPUIState(
    val verificationCode: OtpCode,
    val verificationCodeLength: Int,
    val sendOTPCountDown: Int,
    val isLoading: Boolean,
    val sendTo: String = "",
    val prefixOfOTP: String = "",
    val otpError: OtpError? = null
) : UiState
