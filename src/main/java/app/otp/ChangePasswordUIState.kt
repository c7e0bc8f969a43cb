/*
 * Immutable form state that is replaced through copy. isEnableFingerprint has no default, so every
 * construction must supply it.
 */
package app.otp

import app.dialog.UiState

data class ChangePasswordUIState(
    // ── Block Passwords statuses ───────
    val newPassword: String = "",
    val newPswErrorMsg: String = "",
    val confirmPassword: String = "",
    val confirmPswErrorMsg: String = "",
    val isEnableFingerprint: Boolean,
    val isLoading: Boolean = false,
): UiState
