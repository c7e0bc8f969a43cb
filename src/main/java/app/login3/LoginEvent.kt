/*
 * Lists the intents the subsequent-login screen sends to its ViewModel: password edits, dialog
 * visibility changes and a cached login.
 */
package app.login3

import app.dialog.UiEvent
import com.lorsatix.lib.network.model.UserInfo

sealed class LoginEvent: UiEvent {
    class SubmitPassword(val psw: String) : LoginEvent()
    class ShowDialog(val showDialog: Boolean) : LoginEvent()
    class CachedLogin(val cachedUserInfo: UserInfo): LoginEvent()
}
