/*
 * Session event for a successful password set, carrying its response.
 */
package app.otp

import app.dialog.SessionEvent
import com.lorsatix.lib.network.model.SetPasswordResp

sealed class SetPasswordState : SessionEvent {
	class SetPasswordSuccess(val resp: SetPasswordResp) : SetPasswordState()
}
