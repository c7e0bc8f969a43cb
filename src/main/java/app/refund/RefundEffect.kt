/*
 * Session event carrying the transaction that a successful refund response returns.
 */
package app.refund

import app.dialog.SessionEvent
import com.lorsatix.lib.network.model.Txn

sealed class RefundEffect : SessionEvent {
    class TxnResultEffect(val result: Txn) : RefundEffect()
}
