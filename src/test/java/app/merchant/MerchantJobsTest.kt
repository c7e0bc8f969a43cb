/*
 * Exercises the merchant view models against a BankStub server started for each test: QR codes,
 * the item list and form, refunds and earnings insights. setUp also signs in as MERCHANT1 through
 * a repository made by ProviderFactory. It stores the login id in TokenManager and the outlet info
 * in the settings store, so every view model starts inside a session. Results are read from each
 * view model's state or from the events helper, which has to be attached before the first intent.
 * The pays helper fetches the history with the current login id and keeps only PAY transactions
 * for the refund tests.
 */
package app.merchant

import android.app.Application
import android.net.Uri
import androidx.compose.ui.text.input.TextFieldValue
import androidx.lifecycle.viewModelScope
import app.dialog.BaseViewModel
import app.dialog.SessionEvent
import app.earnings.insights.EarningInsightsViewModel
import app.itemform.ItemFormEvent
import app.itemform.ItemFormIntent
import app.itemform.ItemFormViewModel
import app.items.action.DeleteResult
import app.items.action.ItemsAction
import app.items.action.ManageItemListViewModel
import app.loginreq.LoginRequestFactory
import app.model.FormMode
import app.network.InboxRepository
import app.qr.MerchantQrViewModel
import app.qr.QrIntent
import app.qr.UpdateQrResult
import app.refund.RefundEffect
import app.refund.RefundIntent
import app.refund.RefundViewModel
import app.resources.R
import bankstub.BankStub
import com.google.zxing.BinaryBitmap
import com.google.zxing.DecodeHintType
import com.google.zxing.RGBLuminanceSource
import com.google.zxing.common.HybridBinarizer
import com.google.zxing.qrcode.QRCodeReader
import com.lorsatix.lib.network.model.BaseBody
import com.lorsatix.lib.network.model.BaseResp
import com.lorsatix.lib.network.model.ClientInfo
import com.lorsatix.lib.network.model.CommonReq
import com.lorsatix.lib.network.model.GetTxnDetailsResp
import com.lorsatix.lib.network.model.GetTxnHistoryReq
import com.lorsatix.lib.network.model.GetTxnHistoryResp
import com.lorsatix.lib.network.model.HttpState
import com.lorsatix.lib.network.model.ItemInfo
import com.lorsatix.lib.network.model.PreLoginResp
import com.lorsatix.lib.network.model.ValidateLoginResp
import com.lorsatix.lib.network.utils.TokenManager
import com.lorsatix.lib.network.utils.mapHttpState
import data.store.AppDataStore
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import app.await
import app.stopTheApp
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowLooper
import settings.SettingsStore
import ssl.ProviderFactory

/** The merchant jobs through their view models, against the backend stand-in. */
@RunWith(RobolectricTestRunner::class)
class MerchantJobsTest {
    private lateinit var stub: BankStub
    private lateinit var repo: InboxRepository
    /**
     * Read once when the test object is built, unlike the getter-based store.
     */
    private val app: Application = RuntimeEnvironment.getApplication()
    /**
     * Fixed client description sent with the sign-in request.
     */
    private val client = ClientInfo("app", "merchant", 52, "device", "android", "127.0.0.1", "", "Android 15", 0, false)
    private val store: SettingsStore get() = GlobalContext.get().get()

    @Before
    fun setUp() {
        stub = BankStub().start()
        System.setProperty("bank.baseUrl", stub.baseUrl)
        repo = ProviderFactory.createProvider(app)
        // signed in as MERCHANT1
        val pre = ok<PreLoginResp>(repo.preLogin(CommonReq(body = Unit)))
        // Runs synchronously through ok, so the session is in place before each test body starts.
        val session = ok<ValidateLoginResp>(repo.validateLogin(LoginRequestFactory.generateUserIdLoginReq(pre, "ORG001", "MERCHANT1", "Pass@123", client)))
        TokenManager.setLoginLogId(session.loginLogId!!)
        // Outlet info from the login response is kept in the settings store, where the view models
        // can read it.
        AppDataStore.setOutletInfo(store, session.outletInfo)
    }

    @After
    fun tearDown() {
        stopTheApp()
        System.clearProperty("bank.baseUrl")
        stub.stop()
    }

    @Suppress("UNCHECKED_CAST")
    private fun <T : BaseBody> ok(flow: Flow<BaseResp<*>>): T =
        (runBlocking { flow.mapHttpState(false).first() } as HttpState.Success<*>).result as T

    /**
     * Uses the login id stored in setUp, requires txnInfo to be present and keeps only PAY
     * entries, in the order returned.
     */
    private fun pays() = ok<GetTxnHistoryResp>(repo.getTxnHistory(CommonReq(body = GetTxnHistoryReq(TokenManager.getLoginLogId(), null))))
        .txnInfo!!.filter { it.txnType == "PAY" }

    private fun <E : SessionEvent> events(vm: BaseViewModel<*, *, E>) =
        mutableListOf<E>().also { list -> vm.viewModelScope.launch { vm.sessionEvents.collect { list += it } } }

    @Test
    fun merchantQrCarriesAmountAndNote() {
        val vm = MerchantQrViewModel(app)
        // Attached before the intents, so the single result event is caught.
        val events = events(vm)
        vm.sendIntent(QrIntent.AmountChanged("12.50"))
        vm.sendIntent(QrIntent.NoteChanged("Tea"))
        // Amount and note are set in state first; Generate then builds the QR from them for INR.
        vm.sendIntent(QrIntent.Generate("INR"))
        await("QR") { events.isNotEmpty() }
        assertEquals(UpdateQrResult.UpdateQRSuccess, events.single())
        assertNotNull(vm.stateFlowRef.value.qrBitmap)
        // Generating leaves the typed amount unchanged.
        assertEquals("12.50", vm.stateFlowRef.value.amountInput)
    }

    @Test
    fun itemQrIsTheMerchantsPaymentUrlWithTheItemsNameAndPrice() {
        // The item's price of 2000 becomes am=20.00 in the decoded text, so prices are held in
        // hundredths.
        val qr = MerchantQrViewModel(app).itemQr(ItemInfo("Tea + Bun", 2000L), "INR")!!
        // getPixels fills the ARGB array that RGBLuminanceSource needs, row by row, with the
        // bitmap width as stride.
        val pixels = IntArray(qr.width * qr.height).also { qr.getPixels(it, 0, qr.width, 0, 0, qr.width, qr.height) }
        // read as the pure generated code it is: zxing's camera-image finder misses about 2% of clean generated codes
        val text = QRCodeReader().decode(BinaryBitmap(HybridBinarizer(RGBLuminanceSource(qr.width, qr.height, pixels))), mapOf(DecodeHintType.PURE_BARCODE to true)).text
        // The decoded text is the failure message, so a mismatch shows the whole URL; the part
        // after tr= up to the amount is not compared.
        assertTrue(text, text.startsWith("upi://pay?pa=ashastores@bank&pn=Asha%20Stores%20Pvt%20Ltd&mc=5411&tr=EXMP") && text.endsWith("&am=20.00&cu=INR"))
        // The item name, plus sign included, must come back intact from Uri's query parsing.
        assertEquals("Tea + Bun", Uri.parse(text).getQueryParameter("tn"))
    }

    @Test
    fun itemListLoadsAndDeletesTheSelection() {
        val vm = ManageItemListViewModel(app)
        val events = events(vm)
        // The list loads by itself when the view model is created.
        await("items") { vm.stateFlowRef.value.itemList.isNotEmpty() }
        val items = vm.stateFlowRef.value.itemList
        assertEquals("Masala Tea", items[0].name)
        assertEquals(2000L, items[0].price)
        // Only the first item is selected.
        vm.sendIntent(ItemsAction.ItemSelected(items[0], true))
        vm.sendIntent(ItemsAction.DeleteItems)
        await("deleted") { events.isNotEmpty() }
        assertEquals(DeleteResult.DeleteSuccess, events.single())
        // Exactly the selected item is removed, and the rest keep their order.
        assertEquals(items.drop(1), vm.stateFlowRef.value.itemList)
    }

    @Test
    fun editFormStartsFromTheItemAndSubmits() {
        val vm = ItemFormViewModel(app, ItemInfo("Samosa", 1505L, description = "Hot"))
        val events = events(vm)
        // Runs pending main-looper work so the state set up from the item is in place before it is
        // read.
        ShadowLooper.idleMainLooper()
        // 1505 is shown as 15.05, the same hundredths rule as in the QR test.
        assertEquals("15.05", vm.stateFlowRef.value.price)
        // Passing an item opens the form in Edit mode.
        assertEquals(FormMode.Edit, vm.stateFlowRef.value.mode)
        vm.sendIntent(ItemFormIntent.UpdateItem)
        await("submit") { events.isNotEmpty() }
        assertEquals(ItemFormEvent.Submit, events.single())
    }

    @Test
    fun txnDetailsLoadAndARefundIsMade() {
        // Picks the first payment whose refundType is null.
        val vm = RefundViewModel(app, pays().first { it.refundType == null })
        val events = events(vm)
        // The details arrive from the backend after creation, and the amount checks below rely on
        // them.
        await("details") { vm.stateFlowRef.value.txnDetails is HttpState.Success<*> }
        // the full amount is the net collected amount, which is valid
        vm.sendIntent(RefundIntent.SetFullAmountIntent(true))
        await("full amount") { vm.stateFlowRef.value.fullAmount }
        // An empty amountError means the full amount passed validation.
        assertEquals("", vm.stateFlowRef.value.amountError)
        vm.sendIntent(RefundIntent.AmountInputChanged(TextFieldValue("10.00")))
        // The first of the view model's own refund reasons is used.
        vm.sendIntent(RefundIntent.ReasonChanged(vm.refundReasons[0]))
        vm.sendIntent(RefundIntent.DoRefund)
        await("refund") { events.isNotEmpty() }
        val refund = (events.single() as RefundEffect.TxnResultEffect).result
        assertEquals("REFUND", refund.txnType)
        // The refund carries the 10.00 typed above, not the full amount.
        assertEquals(10.0, refund.txnAmt)
    }

    @Test
    fun refundAboveTheNetAmountIsRefused() {
        val vm = RefundViewModel(app, pays().first())
        // The amount is typed before the details have loaded.
        vm.sendIntent(RefundIntent.AmountInputChanged(TextFieldValue("999999")))
        await("details") { vm.stateFlowRef.value.txnDetails is HttpState.Success<*> }
        // The loaded details are sent back as TxnDetailsLoaded, after which the amount check runs
        // against them and sets amountError.
        vm.sendIntent(RefundIntent.TxnDetailsLoaded((vm.stateFlowRef.value.txnDetails as HttpState.Success<*>).result as GetTxnDetailsResp))
        await("checked") { vm.stateFlowRef.value.amountError.isNotEmpty() }
        // Compared with the app's string resource, so the test follows its wording.
        assertEquals(app.getString(R.string.refundAmountTooHigh), vm.stateFlowRef.value.amountError)
    }

    @Test
    fun insightsFillTheWeekEndingToday() {
        val vm = EarningInsightsViewModel(app)
        // The insights request starts on creation; no intent is sent.
        await("insights") { vm.stateFlowRef.value.httpState is HttpState.Success<*> }
        val days = vm.stateFlowRef.value.insightsDataList!!
        assertEquals(7, days.size)
        // Missing counts are taken as 0, and at least one of the seven days must show collections.
        assertTrue(days.sumOf { it.totCollectTxns ?: 0 } > 0)
        // The last day of the list is the one selected by default.
        assertEquals(days.last(), vm.stateFlowRef.value.selectedData)
    }
}
