/*
 * UI events sent to the refund view model's reduce. Most carry one value that reduce copies into
 * the matching page state field. TxnDetailsLoaded re-validates the amount field, and DoRefund
 * starts the refund request.
 */
package app.refund

import androidx.compose.ui.text.input.TextFieldValue
import app.dialog.UiEvent
import com.lorsatix.lib.network.model.GetTxnDetailsResp

sealed class RefundIntent : UiEvent {
    class TxnDetailsLoaded(val txnDetails: GetTxnDetailsResp) : RefundIntent()

    class SetLoadingIntent(val loading: Boolean) : RefundIntent()
    class SetProcessingIntent(val processing: Boolean) : RefundIntent()
    class AmountInputChanged(val input: TextFieldValue) : RefundIntent()
    class SetFullAmountIntent(val fullAmount: Boolean) : RefundIntent()
    class ReasonChanged(val reason: String?) : RefundIntent()
    class SetConfirmEnabledIntent(val confirmEnabled: Boolean) : RefundIntent()
    class SetRefundEnabledIntent(val refundEnabled: Boolean) : RefundIntent()
    /**
     * Carries no data, because the request reads amount, reason and details from the current
     * state.
     */
    data object DoRefund : RefundIntent()
}
