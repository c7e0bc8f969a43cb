/*
 * Holds the result of a successful cached login as a session event. The ViewModel emits it only in
 * its success branch, and the unread count there defaults to 0.
 */
package app.login3

import app.dialog.SessionEvent
import com.lorsatix.lib.network.model.OutletInfo
import com.lorsatix.lib.network.model.UserInfo

sealed class LoginOutcome: SessionEvent {
    class LoginSuccess(
        val loginLogId: String?,
        val ssoToken: String?,
        val userInfo: UserInfo?,
        val outletInfo: OutletInfo?,
        val unreadCount: Int
    ) : LoginOutcome()

}
