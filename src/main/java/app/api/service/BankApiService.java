/*
 * Retrofit declarations for the app's backend calls, one POST method per endpoint under api/v1.
 * Each method takes its payload wrapped in CommonReq and delivers a BaseResp of the matching
 * response type through a Kotlin Continuation, which is how a suspend function looks from Java:
 * the Object return is either the result or a suspension marker. Retrofit resolves each relative
 * path against the base URL of the Retrofit instance that builds the service, and serializes
 * bodies with that instance's converter.
 */
package app.api.service;

import retrofit2.http.Body;
import retrofit2.http.POST;

import com.lorsatix.lib.network.model.BaseBody;
import com.lorsatix.lib.network.model.BaseResp;
import com.lorsatix.lib.network.model.CommonReq;
import com.lorsatix.lib.network.model.EmailLoginReq;
import com.lorsatix.lib.network.model.EmailLoginResp;
import com.lorsatix.lib.network.model.GetInboxMessagesReq;
import com.lorsatix.lib.network.model.GetInboxMessagesResp;
import com.lorsatix.lib.network.model.GetInsightsReq;
import com.lorsatix.lib.network.model.GetInsightsResp;
import com.lorsatix.lib.network.model.GetItemQRListResp;
import com.lorsatix.lib.network.model.GetTxnDetailsReq;
import com.lorsatix.lib.network.model.GetTxnDetailsResp;
import com.lorsatix.lib.network.model.GetTxnHistoryReq;
import com.lorsatix.lib.network.model.GetTxnHistoryResp;
import com.lorsatix.lib.network.model.HandshakeReq;
import com.lorsatix.lib.network.model.HandshakeResp;
import com.lorsatix.lib.network.model.LoginReq;
import com.lorsatix.lib.network.model.LogoutReq;
import com.lorsatix.lib.network.model.LogoutResp;
import com.lorsatix.lib.network.model.NotifyInboxReq;
import com.lorsatix.lib.network.model.NotifyInboxResp;
import com.lorsatix.lib.network.model.PreLoginResp;
import com.lorsatix.lib.network.model.RefundReq;
import com.lorsatix.lib.network.model.RefundResp;
import com.lorsatix.lib.network.model.SendOtpReq;
import com.lorsatix.lib.network.model.SendOtpResp;
import com.lorsatix.lib.network.model.SetPasswordReq;
import com.lorsatix.lib.network.model.SetPasswordResp;
import com.lorsatix.lib.network.model.UpdateFCMTokenResp;
import com.lorsatix.lib.network.model.UpdateFcmTokenReq;
import com.lorsatix.lib.network.model.ValidateLoginResp;
import com.lorsatix.lib.network.model.VerifyOtpReq;
import com.lorsatix.lib.network.model.VerifyOtpResp;

import java.util.Map;

import kotlin.Unit;

import kotlin.coroutines.Continuation;

public interface BankApiService {

    /**
     * The payload type is Unit, so the CommonReq envelope carries no request-specific data.
     */
    @POST("api/v1/preLogin")
    Object preLogin(@Body CommonReq<Unit> body, Continuation<? super BaseResp<PreLoginResp>> continuation);

    /**
     * Takes a LoginReq; the email-based variant is validateEmailLogin, which has its own request
     * and response types.
     */
    @POST("api/v1/validateLogin")
    Object validateLogin(@Body CommonReq<LoginReq> body, Continuation<? super BaseResp<ValidateLoginResp>> continuation);


    @POST("api/v1/setPassword")
    Object setPassword(@Body CommonReq<SetPasswordReq> body, Continuation<? super BaseResp<SetPasswordResp>> continuation);

    /**
     * sendOtp and verifyOtp are separate endpoints with separate payload types, and nothing in
     * this interface ties a verification to an earlier send.
     */
    @POST("api/v1/sendOtp")
    Object sendOtp(@Body CommonReq<SendOtpReq> body, Continuation<? super BaseResp<SendOtpResp>> continuation);

    @POST("api/v1/verifyOtp")
    Object verifyOtp(@Body CommonReq<VerifyOtpReq> body, Continuation<? super BaseResp<VerifyOtpResp>> continuation);

    @POST("api/v1/updateFcmToken")
    Object updateFcmToken(@Body CommonReq<UpdateFcmTokenReq> body, Continuation<? super BaseResp<UpdateFCMTokenResp>> continuation);

    @POST("api/v1/getInboxMessages")
    Object getInboxMessages(@Body CommonReq<GetInboxMessagesReq> body, Continuation<? super BaseResp<GetInboxMessagesResp>> continuation);

    /**
     * The request and response types are named NotifyInbox while the path says
     * updateInboxReadStatus, so search by path and by type separately when tracing this call.
     */
    @POST("api/v1/updateInboxReadStatus")
    Object updateInboxReadStatus(@Body CommonReq<NotifyInboxReq> body, Continuation<? super BaseResp<NotifyInboxResp>> continuation);

    /**
     * The method name has a get prefix that the path api/v1/insights lacks, and the same holds for
     * getTxnHistory and getTxnDetails, so the Java name cannot be used to find the path.
     */
    @POST("api/v1/insights")
    Object getInsights(@Body CommonReq<GetInsightsReq> body, Continuation<? super BaseResp<GetInsightsResp>> continuation);

    @POST("api/v1/txnHistory")
    Object getTxnHistory(@Body CommonReq<GetTxnHistoryReq> body, Continuation<? super BaseResp<GetTxnHistoryResp>> continuation);

    @POST("api/v1/handshake")
    Object handshake(@Body CommonReq<HandshakeReq> body, Continuation<? super BaseResp<HandshakeResp>> continuation);

    @POST("api/v1/validateEmailLogin")
    Object validateEmailLogin(@Body CommonReq<EmailLoginReq> body, Continuation<? super BaseResp<EmailLoginResp>> continuation);

    @POST("api/v1/logout")
    Object logout(@Body CommonReq<LogoutReq> body, Continuation<? super BaseResp<LogoutResp>> continuation);

    @POST("api/v1/txnDetails")
    Object getTxnDetails(@Body CommonReq<GetTxnDetailsReq> body, Continuation<? super BaseResp<GetTxnDetailsResp>> continuation);

    @POST("api/v1/refund")
    Object refund(@Body CommonReq<RefundReq> body, Continuation<? super BaseResp<RefundResp>> continuation);

    /**
     * The payload is a free-form String-to-String map, so its keys are not checked by the
     * compiler.
     */
    @POST("api/v1/getItemQRList")
    Object getItemQRList(@Body CommonReq<Map<String, String>> body, Continuation<? super BaseResp<GetItemQRListResp>> continuation);

    /**
     * Also takes a string map, and its response is typed only as BaseBody rather than a dedicated
     * response class.
     */
    @POST("api/v1/resetPassword")
    Object resetPassword(@Body CommonReq<Map<String, String>> body, Continuation<? super BaseResp<BaseBody>> continuation);

}
