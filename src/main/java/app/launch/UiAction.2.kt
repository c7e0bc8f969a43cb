/*
 * Actions the launch screen sends to LaunchViewModel.reduce. The objects control dialogs and the
 * handshake, and the classes carry a new setting value to store. PinSubmitted stores both the pin
 * and the easy-login flag.
 */
package app.launch

import app.dialog.UiEvent
import app.region.Language
import app.region.Size

sealed class UiAction : UiEvent {
    object DismissUpdateDialog : UiAction()
    object CloseAnnouncement : UiAction()
    object SkipUpdateDialog : UiAction()
    object DoHandshake : UiAction()
    object ClearHandshakeState : UiAction()

    class LanguageChanged(val language: Language) : UiAction()
    class PinSubmitted(val pin: String, val enabled: Boolean) : UiAction()
    class EasyLoginToggled(val enabled: Boolean) : UiAction()
    class FontSizeChanged(val fontSize: Size) : UiAction()
    class AnnouncementToggled(val enabled: Boolean) : UiAction()
}
