/*
 * Immutable settings and dialog flags exposed as a UiState; as a data class, it is updated by
 * copying with changed fields.
 */
package app.launch

import app.dialog.UiState
import app.region.Country
import app.region.Language
import app.region.Size
import com.lorsatix.lib.network.model.HttpState

data class AppConfigState(
    val language: Language,
    val country: Country,
    val fontSize: Size,
    val isFirstTimeLogin: Boolean,
    val isEasyLoginEnable: Boolean,
    val isSkipJoyride: Boolean,
    val handshakeHttpState: HttpState<*>? = null,
    val isShowAnnouncement: Boolean = false,
    val isShowUpdateDialog: Boolean = false,
    val safetyScanState: ScanStatus
) : UiState
