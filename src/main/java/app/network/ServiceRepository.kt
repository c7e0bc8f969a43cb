/*
 * Wraps calls to a BankApiService in cold flows, and each flow emits that call's single response
 * when it is collected. The service is fetched once, at construction, from the ServiceProvider
 * that Koin registers on the Application, so Koin must already provide ServiceProvider by then.
 * Some methods pass on a CommonReq the caller built. Others build the envelope themselves, adding
 * the login log id from TokenManager or an echo header. Nothing is sent until a collector
 * subscribes, and each new collection sends the request again.
 */
package app.network

import android.app.Application

import com.lorsatix.lib.network.model.ClientInfo
import com.lorsatix.lib.network.model.CommonReq
import com.lorsatix.lib.network.model.EmailLoginReq
import com.lorsatix.lib.network.model.GetInboxMessagesReq
import com.lorsatix.lib.network.model.GetInsightsReq
import com.lorsatix.lib.network.model.GetTxnDetailsReq
import com.lorsatix.lib.network.model.GetTxnHistoryReq
import com.lorsatix.lib.network.model.HandshakeReq
import com.lorsatix.lib.network.model.LoginReq
import com.lorsatix.lib.network.model.NotifyInboxReq
import com.lorsatix.lib.network.model.LogoutReq
import com.lorsatix.lib.network.model.RefundReq
import com.lorsatix.lib.network.model.SendOtpReq
import com.lorsatix.lib.network.model.SetPasswordReq
import com.lorsatix.lib.network.model.UpdateFcmTokenReq
import com.lorsatix.lib.network.model.VerifyOtpReq
import com.lorsatix.lib.network.model.generateEchoHeader
import com.lorsatix.lib.network.utils.TokenManager

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

import org.koin.android.ext.android.get

import app.api.service.BankApiService

import provider.ServiceProvider

open class ServiceRepository(
    app: Application
) : InboxRepository {

    /**
     * Created once for each repository instance and shared by all of its methods.
     */
    private val service: BankApiService =
        app.get<ServiceProvider>().createApiService()

    /**
     * Any exception the service call throws reaches the collector, and the flow emits nothing.
     */
    override fun sendOtp(req: CommonReq<SendOtpReq>) = flow {
        emit(service.sendOtp(req))
    }
    override fun updateFcmToken(req: CommonReq<UpdateFcmTokenReq>) = flow {
        emit(service.updateFcmToken(req))
    }

    /**
     * Only the body is set, so the header is whatever CommonReq gives by default.
     */
    override fun handshake(clientInfo: ClientInfo) = flow {
        emit(
            service.handshake(
                CommonReq(
                    body = HandshakeReq(clientInfo = clientInfo)

                )
            )
        )
    }

    override fun getTxnHistory(body: CommonReq<GetTxnHistoryReq>) = flow {
        emit(service.getTxnHistory(body))
    }

    /** Sets the report PIN of the signed-in user. */
    override fun resetPassword(userId: String, reportPassword: String) = flow {
        // The login log id is read when the flow is collected, not when this method is called. A
        // flow built before login and collected after it therefore sends the current id.
        emit(service.resetPassword(CommonReq(body = mapOf(
            "loginLogId" to TokenManager.getLoginLogId(), "userId" to userId, "reportPassword" to reportPassword))))
    }

    /**
     * The caller passes only the body here, and the envelope is built at this point.
     */
    override fun getInboxMessages(req: GetInboxMessagesReq) = flow {
        emit(service.getInboxMessages(CommonReq(body = req)))
    }

    override fun preLogin(body: CommonReq<Unit>) = flow {
        emit(service.preLogin(body))
    }

    override fun validateLogin(loginReq: CommonReq<LoginReq>) = flow {
        emit(service.validateLogin(loginReq))
    }

    override fun verifyOtp(req: CommonReq<VerifyOtpReq>) = flow {
        emit(service.verifyOtp(req))
    }

    override fun logout(req: CommonReq<LogoutReq>) = flow {
        emit(service.logout(req))
    }

    override fun getTxnDetails(req: CommonReq<GetTxnDetailsReq>) = flow {
        emit(service.getTxnDetails(req))
    }

    /**
     * Only this method sets its own header, a fresh echo header from generateEchoHeader, instead
     * of the CommonReq default.
     */
    override fun emailLogin(emailLoginReq: EmailLoginReq) = flow {
        emit(
            service.validateEmailLogin(
                CommonReq(
                    header = generateEchoHeader(),
                    body = emailLoginReq
                )
            )
        )
    }

    override fun getInsights(getInsightReq: CommonReq<GetInsightsReq>) = flow {
        emit(service.getInsights(getInsightReq))
    }

    override fun setPassword(setPasswordReq: CommonReq<SetPasswordReq>) = flow {
        emit(service.setPassword(setPasswordReq))
    }

    override fun refund(
        req: RefundReq
    ) = flow {
        emit(
            service.refund(
                CommonReq(
                    body = req
                )
            )
        )
    }

    /** The outlet's saved items of the signed-in session. */
    override fun getItemQRList() = flow {
        // As in resetPassword, TokenManager is read only when the flow is collected.
        emit(service.getItemQRList(CommonReq(body = mapOf("loginLogId" to TokenManager.getLoginLogId()))))
    }

    override fun getAccountSummary(): Flow<Nothing> {
        TODO("Not yet implemented")
    }

    /**
     * Sends the request to the service's updateInboxReadStatus call.
     */
    override fun notifyInbox(req: NotifyInboxReq) = flow {
        emit(
            service.updateInboxReadStatus(
                CommonReq(
                    body = req
                )
            )
        )
    }
}
