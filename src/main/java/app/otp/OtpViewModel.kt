/*
 * Supplies an OTP screen's pager with two fixed tabs, email listed first and mobile second; the
 * state never leaves InitialState because reduce handles no events.
 */
package app.otp

import android.app.Application
import app.dialog.BaseViewModel
import app.dialog.EmptyUiEvent
import app.dialog.InitialState
import app.dialog.SessionEvent
import app.dialog.UiState
import app.login.LoginIdentifier
import app.resources.ResourceIds

class OtpViewModel(app: Application) : BaseViewModel<UiState, EmptyUiEvent, SessionEvent>(app) {
    override fun createInitialState(): UiState = InitialState
    /**
     * Tab ids are in the same order as options, so one index points to the same tab in both lists.
     */
    val codeLengths = listOf(
        PagerTab.SecondTab.tabId,
        PagerTab.FirstTab.tabId,
    )
    val options: List<PagerInfo> = listOf(
        PagerInfo(
            PagerTab.SecondTab,
            ResourceIds.secondTabTitle, ResourceIds.secondTabSubtitle,
            LoginIdentifier.Email
        ),
        PagerInfo(
            PagerTab.FirstTab,
            ResourceIds.firstTabTitle, ResourceIds.firstTabSubtitle, LoginIdentifier.Mobile
        )
    )

    override suspend fun reduce(state: UiState, event: EmptyUiEvent) {}
}
