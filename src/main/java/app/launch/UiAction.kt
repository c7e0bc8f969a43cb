/*
 * User actions sent as UiEvents; actions without a payload are singleton data objects, and the
 * rest are classes carrying the new value.
 */
package app.launch

import app.dialog.UiEvent
import app.region.Language
import app.region.Size

sealed class UiAction : UiEvent {
    class LanguageChanged(val language: Language) : UiAction()
    class EasyLoginToggled(val enabled: Boolean) : UiAction()
    class AnnouncementToggled(val enabled: Boolean) : UiAction()
    data object CloseAnnouncement : UiAction()
    data object DismissUpdateDialog : UiAction()
    data object SkipUpdateDialog : UiAction()
    data object DoHandshake : UiAction()
    class FontSizeChanged(val fontSize: Size) : UiAction()
    data object ClearHandshakeState : UiAction()

    /**
     * Carries both the toggle state and the entered PIN in one action.
     */
    class PinSubmitted(
        val enabled: Boolean,
        val pin: String
    ) : UiAction()
}
