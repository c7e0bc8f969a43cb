/*
 * Firebase messaging service that turns incoming push messages into a system notification plus an
 * event on FcmTokenViewModel's shared flow. It also keeps the server's copy of the device's
 * messaging token current. Both paths act only while TokenManager holds a non-empty login log id,
 * so nothing is shown or uploaded while that id is empty. The repository and settings store come
 * from Koin in onCreate, which the service runs before either callback. A new token is saved
 * locally whether or not a login id is present.
 */
package com.lorsatix.`in`.upi.merchant.service.notification

import com.lorsatix.lib.network.model.CommonReq
import com.lorsatix.lib.network.model.PushTxnData
import com.lorsatix.lib.network.model.UpdateFcmTokenReq
import com.lorsatix.lib.network.model.UserInfoForReq
import com.lorsatix.lib.network.utils.TokenManager
import com.lorsatix.lib.network.utils.collectWithTokenRefresh
import com.lorsatix.maxbus.home.ui.MainActivity
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import com.google.gson.Gson
import data.store.AppDataStore
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import app.network.InboxRepository
import notification.NotificationHelper
import org.koin.android.ext.android.get
import settings.SettingsStore
import app.util.log
import app.dialog.FcmTokenViewModel
import app.dialog.PushNotificationFlowData

class FCMService : FirebaseMessagingService() {

    private lateinit var dataRepository: InboxRepository

    private lateinit var kvStorage: SettingsStore

    private val tag = "FCMService"

    override fun onCreate() {
        super.onCreate()
        dataRepository = application.get()
        kvStorage = application.get()
    }

    override fun onMessageReceived(remoteMessage: RemoteMessage) {
        super.onMessageReceived(remoteMessage)

        log(tag, "remoteMessage " + remoteMessage.data)
        if (TokenManager.getLoginLogId().isNotEmpty()) {
            val title = remoteMessage.data["displayTitle"]
            val message = remoteMessage.data["displayMessage"]
            val fcmData = remoteMessage.data["txn"]
            // The txn field holds a JSON string. When it is absent or fails to parse, the
            // notification is still shown and the flow event carries null data.
            val notificationData: PushTxnData? = if (fcmData != null)
                try {
                    Gson().fromJson(fcmData, PushTxnData::class.java)
                } catch (e: Exception) {
                    null
                } else null

            NotificationHelper.showNotification(applicationContext, MainActivity::class.java, title, message)

            // Emitting in a separate coroutine lets onMessageReceived return without waiting for
            // collectors. A missing title or message becomes an empty string here, while
            // showNotification above receives it as possibly null.
            MainScope().launch(Dispatchers.IO) {
                FcmTokenViewModel.pushNotificationFlow.emit(
                    PushNotificationFlowData(
                        title ?: "",
                        message ?: "",
                        notificationData
                    )
                )
            }

        }
    }

    override fun onNewToken(token: String) {
        super.onNewToken(token)

        log(tag, "onNewToken")

        AppDataStore.setFcmToken(kvStorage, token)
        // On the main dispatcher, as FcmTokenViewModel uploads it: a token refresh that the upload
        // starts creates TokenManager's timer, which needs a looper.
        MainScope().launch {
            val fcmToken = AppDataStore.getFcmToken(kvStorage)

            // The stored token is read back only to check that it is non-empty. The request itself
            // sends the token passed to this callback.
            if (fcmToken.isNotEmpty() && TokenManager.getLoginLogId().isNotEmpty()) {
                val outletInfo = AppDataStore.getOutletInfo(kvStorage)
                // When no outlet info is stored, orgId and userId are sent as null.
                val userInfo = UserInfoForReq(
                    orgId = outletInfo?.orgId,
                    userId = outletInfo?.userId,
                    fcmToken = token
                )
                val updateFcmTokenReq =
                    UpdateFcmTokenReq(TokenManager.getLoginLogId(), userInfo)

                // The collect block is empty, so the response is discarded.
                dataRepository.updateFcmToken(
                    CommonReq(body = updateFcmTokenReq)
                ).collectWithTokenRefresh { }
            }
        }
    }

}
