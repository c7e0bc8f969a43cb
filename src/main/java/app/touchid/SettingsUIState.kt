/*
 * Holds settings UI state: three feature toggles plus two flags for the voice-prompt permission
 * dialog.
 */
package app.touchid

import app.dialog.UiState

data class SettingsUIState(
    val isFingerprintEnable: Boolean = false,
    val isSoundForSellerModeEnable: Boolean = false,
    val isVoicePromptsEnable: Boolean = false,
    val isShowRequestVoicePromptsPermissionDialog: Boolean = false,
    val isRequestVoicePromptsPermissionFail: Boolean = false
) : UiState
