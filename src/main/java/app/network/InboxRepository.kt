/*
 * Lists each backend call the view models make, one method per call, each returning a Flow of
 * BaseResp around that call's response type. Most take a CommonReq envelope around their request
 * body. emailLogin, refund, getInboxMessages and notifyInbox take their request object directly,
 * handshake takes only ClientInfo, resetPassword takes two strings, and getItemQRList and
 * getAccountSummary take nothing. The sign-in calls depend on one another: preLogin's response is
 * what LoginRequestFactory needs to build the validateLogin or emailLogin request.
 */
package app.network

import com.lorsatix.lib.network.model.BaseBody
import com.lorsatix.lib.network.model.BaseResp
import com.lorsatix.lib.network.model.ClientInfo
import com.lorsatix.lib.network.model.CommonReq
import com.lorsatix.lib.network.model.EmailLoginReq
import com.lorsatix.lib.network.model.EmailLoginResp
import com.lorsatix.lib.network.model.GetInboxMessagesReq
import com.lorsatix.lib.network.model.GetInboxMessagesResp
import com.lorsatix.lib.network.model.GetInsightsReq
import com.lorsatix.lib.network.model.GetInsightsResp
import com.lorsatix.lib.network.model.GetItemQRListResp
import com.lorsatix.lib.network.model.GetTxnDetailsReq
import com.lorsatix.lib.network.model.GetTxnDetailsResp
import com.lorsatix.lib.network.model.GetTxnHistoryReq
import com.lorsatix.lib.network.model.GetTxnHistoryResp
import com.lorsatix.lib.network.model.HandshakeResp
import com.lorsatix.lib.network.model.LoginReq
import com.lorsatix.lib.network.model.LogoutReq
import com.lorsatix.lib.network.model.LogoutResp
import com.lorsatix.lib.network.model.NotifyInboxReq
import com.lorsatix.lib.network.model.NotifyInboxResp
import com.lorsatix.lib.network.model.PreLoginResp
import com.lorsatix.lib.network.model.RefundReq
import com.lorsatix.lib.network.model.RefundResp
import com.lorsatix.lib.network.model.SendOtpReq
import com.lorsatix.lib.network.model.SendOtpResp
import com.lorsatix.lib.network.model.SetPasswordReq
import com.lorsatix.lib.network.model.SetPasswordResp
import com.lorsatix.lib.network.model.UpdateFCMTokenResp
import com.lorsatix.lib.network.model.UpdateFcmTokenReq
import com.lorsatix.lib.network.model.ValidateLoginResp
import com.lorsatix.lib.network.model.VerifyOtpReq
import com.lorsatix.lib.network.model.VerifyOtpResp
import kotlinx.coroutines.flow.Flow

/** The bank backend's calls as the view models make them; each flow makes its call when collected. */
interface InboxRepository {
    /**
     * The body is Unit, so only the envelope is sent. The PreLoginResp carries ngModulus,
     * ngExponent and random, from which the PIN block of the next sign-in request is encrypted.
     */
    fun preLogin(body: CommonReq<Unit>): Flow<BaseResp<PreLoginResp>>
    /**
     * Takes the CommonReq<LoginReq> that LoginRequestFactory.generateUserIdLoginReq builds for the
     * ID login.
     */
    fun validateLogin(loginReq: CommonReq<LoginReq>): Flow<BaseResp<ValidateLoginResp>>
    /**
     * Takes the bare EmailLoginReq from generateEmailLoginReq. Its response can list several
     * users, and LoginScreen asks which one to sign in as before the SSO step.
     */
    fun emailLogin(emailLoginReq: EmailLoginReq): Flow<BaseResp<EmailLoginResp>>
    fun setPassword(setPasswordReq: CommonReq<SetPasswordReq>): Flow<BaseResp<SetPasswordResp>>
    fun sendOtp(req: CommonReq<SendOtpReq>): Flow<BaseResp<SendOtpResp>>
    fun verifyOtp(req: CommonReq<VerifyOtpReq>): Flow<BaseResp<VerifyOtpResp>>
    fun updateFcmToken(req: CommonReq<UpdateFcmTokenReq>): Flow<BaseResp<UpdateFCMTokenResp>>
    /**
     * Takes ClientInfo on its own rather than inside a CommonReq.
     */
    fun handshake(clientInfo: ClientInfo): Flow<BaseResp<HandshakeResp>>
    fun getTxnHistory(body: CommonReq<GetTxnHistoryReq>): Flow<BaseResp<GetTxnHistoryResp>>
    fun getTxnDetails(req: CommonReq<GetTxnDetailsReq>): Flow<BaseResp<GetTxnDetailsResp>>
    fun refund(req: RefundReq): Flow<BaseResp<RefundResp>>
    fun getInsights(getInsightReq: CommonReq<GetInsightsReq>): Flow<BaseResp<GetInsightsResp>>
    fun getInboxMessages(req: GetInboxMessagesReq): Flow<BaseResp<GetInboxMessagesResp>>
    fun notifyInbox(req: NotifyInboxReq): Flow<BaseResp<NotifyInboxResp>>
    fun logout(req: CommonReq<LogoutReq>): Flow<BaseResp<LogoutResp>>
    fun getItemQRList(): Flow<BaseResp<GetItemQRListResp>>
    /**
     * Takes plain strings rather than a request object, and its response type is only the common
     * BaseBody.
     */
    fun resetPassword(userId: String, reportPassword: String): Flow<BaseResp<BaseBody>>
    /**
     * A Flow<Nothing> can complete or fail but never emit a value, so collectors receive no
     * response from it.
     */
    fun getAccountSummary(): Flow<Nothing>
}
