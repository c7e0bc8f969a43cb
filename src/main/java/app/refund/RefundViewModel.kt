/*
 * Holds the refund screen's state for one transaction. On creation it requests that transaction's
 * details, stores the list sorted newest first, and keeps the response state, while reduce turns
 * each RefundIntent into a copied PageUiState. The entered amount is parsed and checked against
 * the net collected amount when details arrive or when the full amount is chosen. DoRefund sends a
 * refund built from the amount, the chosen reason and the first PAY transaction in the loaded
 * details. Each response state is stored, and a success that holds a transaction emits a
 * TxnResultEffect.
 */
package app.refund

import android.app.Application
import androidx.compose.ui.text.input.TextFieldValue
import androidx.lifecycle.viewModelScope
import app.dialog.BaseViewModel
import app.network.InboxRepository
import app.platform.ClientInfoSource
import app.resources.ResourceIds
import settings.SettingsStore
import app.util.CurrencyFormatter
import com.lorsatix.lib.network.model.CommonReq
import com.lorsatix.lib.network.model.GetTxnDetailsReq
import com.lorsatix.lib.network.model.GetTxnDetailsResp
import com.lorsatix.lib.network.model.HttpState
import com.lorsatix.lib.network.model.RefundReq
import com.lorsatix.lib.network.model.RefundResp
import com.lorsatix.lib.network.model.Txn
import com.lorsatix.lib.network.model.TxnForRefundReq
import com.lorsatix.lib.network.model.UserInfoForReq
import com.lorsatix.lib.network.utils.TokenManager
import com.lorsatix.lib.network.utils.collectWithTokenRefresh
import data.store.AppDataStore
import kotlinx.coroutines.launch
import org.koin.android.ext.android.getKoin
import java.math.BigDecimal
import java.math.RoundingMode

/**
 * transaction supplies only the identifiers used to request its details; the rest of the screen
 * works from the loaded response.
 */
class RefundViewModel(
    app: Application,
    private val transaction: Txn,
) : BaseViewModel<PageUiState, RefundIntent, RefundEffect>(app) {

    // ── DI ───────────────────────────────────────────────────────────────────
    private val amountFormatter: CurrencyFormatter = app.getKoin().get()
    /**
     * Dependencies are resolved from the Koin container at construction, so they must be
     * registered before this view model is created.
     */
    private val refundRepository: InboxRepository = app.getKoin().get()
    private val outletStore: SettingsStore = app.getKoin().get()
    private val deviceInfoProvider: ClientInfoSource = app.getKoin().get()

    /**
     * This block sits below the injected properties because initializers run top to bottom, and
     * fetchTxnDetails reads refundRepository and outletStore.
     */
    init {
        fetchTxnDetails()
    }

    // ── Reasons ──────────────────────────────────────────────────────────────
    val refundReasons = listOf(
        "1063 - Customer paid by alternate means",
        "1064 - Goods or services not provided",
        "1084 - Duplicate / multiple transactions",
    )

    // ── Helpers ──────────────────────────────────────────────────────────────
    private fun buildAmountMessage(entered: Double, available: Double): String = when {
        // The checks run in this order, so an amount above the available one reports too high even
        // when both are below 1. With 10 available, an entry of 0.5 gives too low, and 5 gives an
        // empty string, meaning no error.
        entered > available -> getString(ResourceIds.refundAmountTooHigh)
        entered < 1.0 -> getString(ResourceIds.refundAmountTooLow)
        else -> ""
    }

    // ── Intent handler ────────────────────────────────────────────────────────
    override suspend fun reduce(currentState: PageUiState, intent: RefundIntent) {
        // Every branch except DoRefund emits a copy of currentState with only its own fields
        // changed.
        when (intent) {
            is RefundIntent.TxnDetailsLoaded -> {
                // Existing input is re-validated against the newly loaded amount. The parsed value
                // is rounded half up to two decimals: 12.5 becomes "12.50", and 12.345 becomes "12.35".
                val parsed = amountFormatter.parseAmount(currentState.amountInput.text)
                val formatted = BigDecimal.valueOf(parsed)
                    .setScale(2, RoundingMode.HALF_UP)
                    .toString()
                // A missing or non-numeric net collected amount counts as 0.0, so any entry above
                // zero is reported as too high.
                val available = intent.txnDetails.netCollectedAmount?.toDoubleOrNull() ?: 0.0
                // Only the amount text and its error change; the details carried by the intent are
                // not stored in state.
                emitState(
                    currentState.copy(
                        amountInput = TextFieldValue(formatted),
                        amountError = buildAmountMessage(parsed, available),
                    )
                )
            }

            is RefundIntent.SetLoadingIntent -> emitState(
                currentState.copy(
                    loading = intent.loading
                )
            )

            is RefundIntent.SetProcessingIntent -> emitState(
                currentState.copy(
                    processing = intent.processing
                )
            )

            is RefundIntent.AmountInputChanged -> emitState(
                currentState.copy(
                    amountInput = intent.input
                )
            )

            is RefundIntent.SetFullAmountIntent -> {
                // If the details are not yet a success state, available stays null, an empty
                // string is parsed and the error is checked against 0.0.
                val details = currentState.txnDetails as? HttpState.Success<GetTxnDetailsResp>
                val available = details?.result?.netCollectedAmount
                val amount = amountFormatter.parseAmount(available.orEmpty())
                val error = buildAmountMessage(amount, available?.toDoubleOrNull() ?: 0.0)
                val formatted = BigDecimal.valueOf(amount)
                    .setScale(2)
                    .toString()
                // The amount is filled from the net collected amount whether fullAmount is set to
                // true or false.
                emitState(
                    currentState.copy(
                        fullAmount = intent.fullAmount,
                        amountInput = TextFieldValue(formatted),
                        amountError = error,
                    )
                )
            }

            is RefundIntent.ReasonChanged -> emitState(
                currentState.copy(
                    reason = intent.reason
                )
            )

            is RefundIntent.SetConfirmEnabledIntent -> emitState(
                currentState.copy(
                    confirmEnabled = intent.confirmEnabled
                )
            )

            is RefundIntent.SetRefundEnabledIntent -> emitState(
                currentState.copy(
                    refundEnabled = intent.refundEnabled
                )
            )

            is RefundIntent.DoRefund -> {
                // The state passed in is the one reduce received, so the request uses the amount
                // and reason current at this moment.
                submitRefund(currentState)
            }
        }
    }

    /**
     * Every other field takes PageUiState's defaults, and the amount field starts as empty text.
     */
    override fun createInitialState(): PageUiState = PageUiState(amountInput = TextFieldValue())

    // ── Network calls ─────────────────────────────────────────────────────────

    private fun fetchTxnDetails() {
        // The request runs in viewModelScope, so it is cancelled when the view model is cleared.
        viewModelScope.launch {
            // With a null outlet, this request sends empty org and user ids, while submitRefund
            // passes them as null.
            val outlet = AppDataStore.getOutletInfo(outletStore)
            refundRepository.getTxnDetails(
                CommonReq(
                    body = GetTxnDetailsReq(
                        loginLogId = TokenManager.getLoginLogId(),
                        userInfo = UserInfoForReq(
                            orgId = outlet?.orgId.orEmpty(),
                            userId = outlet?.userId.orEmpty(),
                        ),
                        // Only the identifying fields of the transaction are sent
                        txnInfo = Txn(
                            txnId = transaction.txnId,
                            txnRefNo = transaction.txnRefNo,
                            txnType = transaction.txnType,
                        ),
                    )
                )
            ).collectWithTokenRefresh { state ->
                if (state is HttpState.Success<*>) {
                    val result = state.result as GetTxnDetailsResp
                    // Newest transactions first
                    val sorted = result.txnInfo?.sortedWith { o1, o2 ->
                        compareValues(o2.txnDate, o1.txnDate)
                    }
                    // The sorted copy goes into txnList, while txnInfo keeps the response order. A
                    // null txnInfo leaves txnList null. The arguments are swapped, so dates 2 and
                    // 5 sort as 5 then 2, and if txnDate can be null those entries sort last.
                    val sortedResult = result.copy(txnList = sorted)
                    // Reading stateFlowRef.value at emission time keeps changes made while the request
                    // was running.
                    emitState(stateFlowRef.value.copy(txnDetails = HttpState.Success(sortedResult)))
                } else {
                    // Any non-success state replaces txnDetails unchanged.
                    emitState(stateFlowRef.value.copy(txnDetails = state))
                }
            }
        }
    }

    /**
     * Reads the amount, reason and details from the state passed in rather than stateFlowRef, so
     * edits made after the launch do not alter this request.
     */
    private fun submitRefund(state: PageUiState) {
        viewModelScope.launch {
            // Parsed with the same formatter used for the amount field elsewhere.
            val amount = amountFormatter.parseAmount(state.amountInput.text)
            // A reason that was never chosen is sent as null.
            val reason = state.reason
            val outlet = AppDataStore.getOutletInfo(outletStore)
            // Searches txnInfo, which is in response order rather than the sorted txnList. When
            // there is no PAY entry or the details are not loaded, payerVpa and txnId are sent as
            // null.
            val payTxn =
                (state.txnDetails as? HttpState.Success<GetTxnDetailsResp>)?.result?.txnInfo?.firstOrNull { it.txnType == "PAY" }
            // Besides the login id and outlet ids, the refund request carries client and device
            // info from deviceInfoProvider.
            refundRepository.refund(
                RefundReq(
                    loginLogId = TokenManager.getLoginLogId(),
                    userInfo = UserInfoForReq(
                        orgId = outlet?.orgId,
                        userId = outlet?.userId
                    ),
                    txnInfo = TxnForRefundReq(
                        amount = amount,
                        payerVpa = payTxn?.payerVpa,
                        refundReason = reason,
                        txnId = payTxn?.txnId
                    ),
                    clientInfo = deviceInfoProvider.getClientInfo(false),
                    deviceInfo = deviceInfoProvider.getDeviceInfo(),
                )
            ).collectWithTokenRefresh { state ->
                emitState(stateFlowRef.value.copy(refundState = state))
                // refundState has already been updated above for every state; only a success goes
                // on to emit a session event.
                if (state is HttpState.Success<*>) {
                    // The success result is cast to RefundResp, the response type of the refund
                    // call.
                    val result = state.result as RefundResp
                    // A success whose txnInfo is null only updates refundState and emits no
                    // effect.
                    result.txnInfo?.let {
                        // The effect carries the transaction from the refund response, not the one
                        // this view model was constructed with.
                        emitSessionEvent(RefundEffect.TxnResultEffect(it))
                    }
                }
            }
        }
    }
}
