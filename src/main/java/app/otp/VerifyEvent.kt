package app.otp

import app.dialog.UiEvent
import androidx.compose.ui.text.input.TextFieldValue

/**
 * Evenements pris en compte dans l'ecran de verification de OTP
 * Un indicatif de chargement
 * l'action sur la fin de resaisie du code
 */
sealed class VerifyEvent : UiEvent {
    data object OnVerify : VerifyEvent()
    class Loading(val loading: Boolean) : VerifyEvent()
    /**
     * Not a data class, so two events with the same code are never equal.
     */
    class CodeEntered(val code: TextFieldValue) : VerifyEvent()
}
