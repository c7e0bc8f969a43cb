/*
 * Declares a single intent, UpdateFcmToken, with no parameters.
 */
package app.dialog

sealed class FcmTokenIntent : UiEvent {
    data object UpdateFcmToken : FcmTokenIntent()
}
