/*
 * Holds the launch screen's UI state: stored settings (language, country, font size, login and
 * joyride flags), the last handshake result, two dialog flags and the safety scan status.
 */
package app.launch

import app.dialog.UiState
import app.region.CountrySelection
import app.region.Language
import app.region.Size
import com.lorsatix.lib.network.model.HttpState

data class AppConfigState(
    val language: Language,
    val country: CountrySelection,
    val fontSize: Size,
    val isFirstTimeLogin: Boolean,
    val isEasyLoginEnable: Boolean,
    val isSkipJoyride: Boolean,
    val handshakeHttpState: HttpState?,
    val isShowUpdateDialog: Boolean,
    val isShowAnnouncement: Boolean,
    val safetyScanState: ScanStatus
) : UiState
