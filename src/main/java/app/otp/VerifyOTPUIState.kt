/*
 * Immutable state for an OTP verification screen, updated through data-class copies; otpError
 * stays null unless an error is set.
 */
package app.otp

import androidx.compose.ui.text.input.TextFieldValue
import app.dialog.UiState
import app.otp.model.OtpError

data class VerifyOTPUIState(
    val verificationCode: TextFieldValue,
    val verificationCodeLength: Int,
    val sendOTPCountDown: Int,
    val isLoading: Boolean,
    val sendTo: String = "",
    val prefixOfOTP: String = "",
    val otpError: OtpError? = null
) : UiState
