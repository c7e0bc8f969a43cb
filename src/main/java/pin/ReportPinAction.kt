/*
 * User actions the PIN reset screen sends to ReportPinViewModel.
 */
package pin

import app.dialog.UiEvent

sealed class ReportPinAction : UiEvent {
    object Cancel : ReportPinAction()
    class SubmitPin(val userInfoId: String) : ReportPinAction()
    class NewPinInput(val value: String) : ReportPinAction()
    class ReEnterPinInput(val value: String) : ReportPinAction()
}
