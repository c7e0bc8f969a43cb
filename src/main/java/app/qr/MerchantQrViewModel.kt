/*
 * Builds UPI payment URLs from outlet info and user input, renders them as QR bitmaps and holds
 * input, mode and bitmap in MerchantQRIndiaUIState. Each intent reaches reduce, which hands it to
 * a helper that emits a copy of the state it received with only its own fields changed. Generate
 * reads outlet info through AppDataStore with the SettingsStore. It then makes either a static QR
 * with a stored reference and cleared inputs, or a per-request QR with a fresh reference followed
 * by a success session event. itemQr returns a bitmap directly without touching state.
 */
package app.qr

import android.app.Application
import android.net.Uri
import app.dialog.BaseViewModel
import app.platform.TextFormat
import app.qrcode.QrCodeGenerator
import com.lorsatix.lib.network.model.ItemInfo
import com.lorsatix.lib.network.model.OutletInfo
import settings.SettingsStore
import data.store.AppDataStore
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.koin.android.ext.android.get
import java.math.BigDecimal

class MerchantQrViewModel(app: Application) : BaseViewModel<MerchantQRIndiaUIState, QrIntent, UpdateQrResult>(app) {

    /**
     * Resolved from Koin at construction, and every AppDataStore read here takes it as the store.
     */
    private val qrRepository: SettingsStore = app.get()

    override fun createInitialState() = MerchantQRIndiaUIState()

    /**
     * Parameters join in the fixed order pa, pn, mc, tr, tn, am, cu, and a null info leaves pa, pn
     * and mc empty. Only spaces in the business name are escaped, so Tea Stall becomes
     * Tea%20Stall, while note and amount go in exactly as passed.
     */
    private fun buildUpiUrl(
        info: OutletInfo?,
        note: String,
        amount: String,
        txnRef: String,
        currency: String,
    ): String =
        "upi://pay?" +
                "pa=${info?.vpa ?: ""}&" +
                "pn=${info?.regLegalBusinessName.orEmpty().replace(" ", "%20")}&" +
                "mc=${info?.mccCode ?: ""}&" +
                "tr=$txnRef&" +
                "tn=$note&" +
                "am=$amount&" +
                "cu=$currency"

    /**
     * A null prefix adds nothing, and the random token makes each call return a new reference.
     */
    private fun generateTxnRef(prefix: String?): String =
        "EXMP${prefix.orEmpty()}${TextFormat.randomToken(20)}"

    /** The item page's QR: the merchant's payment URL as generateQr builds it, with the item's name (URL-encoded) and price. */
    fun itemQr(item: ItemInfo, currency: String) = AppDataStore.getOutletInfo(qrRepository).let { info ->
        val amount = if (item.price != 0L) BigDecimal.valueOf(item.price, 2).toPlainString() else ""
        // Price is read with two decimal places: 1999 gives am=19.99, 5 gives 0.05, and 0 leaves
        // am empty.
        QrCodeGenerator.generate(buildUpiUrl(info, Uri.encode(item.name), amount, generateTxnRef(info?.maxUserId), currency))
    }

    override suspend fun reduce(
        state: MerchantQRIndiaUIState,
        intent: QrIntent,
    ) {
        when (intent) {
            is QrIntent.AmountChanged ->
                updateAmount(state, intent.str)

            is QrIntent.NoteChanged ->
                updateNote(state, intent.str)

            is QrIntent.ModeChanged ->
                updateButtonMode(state, intent.mode)

            is QrIntent.Generate ->
                generateQr(
                    state = state,
                    currencyName = intent.currencyName,
                    showCurrency = intent.showCurrency
                )

        }
    }

    private suspend fun updateNote(
        state: MerchantQRIndiaUIState,
        note: String
    ) {
        emitState(state.copy(noteInput = note))
    }

    private suspend fun updateAmount(
        state: MerchantQRIndiaUIState,
        amount: String
    ) {
        emitState(state.copy(amountInput = amount))
    }

    private suspend fun updateButtonMode(
        state: MerchantQRIndiaUIState,
        mode: QrMode,
    ) {
        emitState(state.copy(buttonMode = mode))
    }

    private suspend fun generateQr(
        state: MerchantQRIndiaUIState,
        currencyName: String,
        showCurrency: Boolean,
    ) {
        // Outlet info, the stored reference and bitmap rendering all run on Dispatchers.IO, and
        // state is emitted from within that context.
        withContext(Dispatchers.IO) {
            val info = AppDataStore.getOutletInfo(qrRepository)

            if (showCurrency) {
                // Static QR: no amount or note, with the stored transaction reference
                val txnRef =
                    AppDataStore.getOrCreateStaticTransactionUuid(
                        qrRepository
                    )

                val upi = buildUpiUrl(
                    info = info,
                    note = "",
                    amount = "",
                    txnRef = txnRef,
                    currency = currencyName
                )

                val bitmap = QrCodeGenerator.generate(upi)

                // Inputs and mode are reset here, and unlike the other branch no session event
                // follows.
                emitState(
                    state.copy(
                        qrBitmap = bitmap,
                        amountInput = "",
                        noteInput = "",
                        buttonMode = QrMode.ShareQR
                    )
                )

            } else {
                val txnRef = generateTxnRef(info?.maxUserId)

                // The note is escaped with Uri.encode, but the amount is inserted as typed.
                val upi = buildUpiUrl(
                    info = info,
                    note = Uri.encode(state.noteInput),
                    amount = state.amountInput,
                    txnRef = txnRef,
                    currency = currencyName
                )

                val bitmap = QrCodeGenerator.generate(upi)

                emitState(state.copy(qrBitmap = bitmap))
                // Sent after the bitmap state is emitted, and only the per-request branch sends
                // it.
                emitSessionEvent(UpdateQrResult.UpdateQRSuccess)
            }
        }


    }
}
