/*
 * Carries a push notification's title, message and optional transaction data.
 */
package app.dialog

import com.lorsatix.lib.network.model.PushTxnData

data class PushNotificationFlowData(
    val title: String,
    val message: String,
    val pushTxnData: PushTxnData?
)
