/*
 * Covers the push service, the payment-notification listener and the report PIN against a BankStub
 * server. Services are created through Robolectric and their callbacks are called directly.
 * Results are checked in the stub, the settings store, the shadow NotificationManager and the
 * shadow TextToSpeech. Tests that talk to the backend sign in first, so TokenManager holds
 * MERCHANT1's login id; tearDown blanks that id before stopping the app.
 */
package app.push

import android.app.Notification
import android.app.NotificationManager
import android.os.Process
import android.service.notification.StatusBarNotification
import app.dialog.FcmTokenViewModel
import app.loginreq.LoginRequestFactory
import app.network.InboxRepository
import bankstub.BankStub
import com.google.firebase.messaging.RemoteMessage
import com.lorsatix.`in`.upi.merchant.service.notification.FCMService
import com.lorsatix.lib.network.model.CommonReq
import com.lorsatix.lib.network.model.HttpState
import com.lorsatix.lib.network.model.PreLoginResp
import com.lorsatix.lib.network.model.ValidateLoginResp
import com.lorsatix.lib.network.utils.TokenManager
import com.lorsatix.lib.network.utils.mapHttpState
import com.lorsatix.max.bus.india.service.IndiaMaxNotificationListener
import com.lorsatix.maxbus.home.ui.MainActivity
import data.store.AppDataStore
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import app.await
import app.stopTheApp
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowTextToSpeech
import pin.ReportPinAction
import pin.ReportPinViewModel

/** Push messages, payment announcements and the report PIN, against the backend stand-in. */
@RunWith(RobolectricTestRunner::class)
class PushJobsTest {
    private lateinit var stub: BankStub
    private val app get() = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        stub = BankStub().start()
        System.setProperty("bank.baseUrl", stub.baseUrl)
    }

    @After
    fun tearDown() {
        // TokenManager is reached statically, so the id is blanked here rather than left for the
        // next test.
        TokenManager.setLoginLogId("")
        stopTheApp()
        System.clearProperty("bank.baseUrl")
        stub.stop()
    }

    /** MERCHANT1 signs in; its session id is kept in TokenManager as a login does. */
    private fun signIn() = runBlocking {
        val repo: InboxRepository = GlobalContext.get().get()
        // Casts the first mapped state to Success; an error fails the cast and the test.
        suspend fun <T> ok(flow: Flow<*>) = (flow.mapHttpState(false).first() as HttpState.Success<*>).result as T
        val keys: PreLoginResp = ok(repo.preLogin(CommonReq(body = Unit)))
        val resp: ValidateLoginResp = ok(repo.validateLogin(LoginRequestFactory.generateUserIdLoginReq(keys, "ORG001", "MERCHANT1", "Pass@123", null)))
        // Only the login id is kept, since these tests need nothing else from the session.
        TokenManager.setLoginLogId(resp.loginLogId!!)
    }

    @Test
    fun newTokenIsStoredAndUploaded() {
        signIn()
        // onNewToken is called directly on a created service while MERCHANT1 is signed in.
        Robolectric.buildService(FCMService::class.java).create().get().onNewToken("token-1")
        // Waits until the stub holds the token, then checks that it was also stored locally.
        await("token upload") { stub.fcmToken("MERCHANT1") == "token-1" }
        assertEquals("token-1", AppDataStore.getFcmToken(GlobalContext.get().get()))
    }

    @Test
    fun messageIsShownAndEmitted() = runBlocking {
        // A non-empty login id is set before the message arrives; no backend sign-in is made.
        TokenManager.setLoginLogId("session")
        val flow = FcmTokenViewModel.pushNotificationFlow
        // The collector runs on IO while this thread goes on to deliver the message.
        val received = async(Dispatchers.IO) { flow.first() }
        // The message is sent only once the collector is subscribed, so the emission cannot come
        // before anyone listens.
        await("collector") { flow.subscriptionCount.value > 0 }
        val message = RemoteMessage.Builder("merchant").setData(mapOf("displayTitle" to "Paid", "displayMessage" to "INR 5.00 received")).build()
        Robolectric.buildService(FCMService::class.java).create().get().onMessageReceived(message)
        // Bounded, so a missing emission fails after ten seconds instead of hanging.
        val data = withTimeout(10_000) { received.await() }
        assertEquals("Paid" to "INR 5.00 received", data.title to data.message)
        // Exactly one notification is posted.
        val posted = shadowOf(app.getSystemService(NotificationManager::class.java)).allNotifications.single()
        assertEquals("Paid", posted.extras.getString(Notification.EXTRA_TITLE))
        // Tapping the notification opens MainActivity.
        assertEquals(MainActivity::class.java.name, shadowOf(posted.contentIntent).savedIntent.component?.className)
    }

    @Test
    fun paymentNotificationIsAnnounced() {
        val listener = Robolectric.buildService(IndiaMaxNotificationListener::class.java).create().get()
        fun post(text: String) {
            // Built on the push_messages channel with only a content text, the part the listener
            // reads.
            val notification = Notification.Builder(app, "push_messages").setContentText(text).build()
            // Posted as if from the app's own package and user.
            listener.onNotificationPosted(StatusBarNotification(app.packageName, app.packageName, 1, null, Process.myUid(), 0,
                notification, Process.myUserHandle(), null, 0L))
        }
        post("Payment received INR 150.50 from User ID ravi@upi Click to view")
        val tts = shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance())
        // 150.50 is spoken as 150 rupees 50 paise, followed by the payer id after "from".
        assertEquals("Received 150 rupees 50 paise from ravi@upi", tts.lastSpokenText)
        // A whole amount has no paise part
        post("Payment received INR 150 from User ID ravi@upi Click to view")
        assertEquals("Received 150 rupees 00 paise from ravi@upi", shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).lastSpokenText)
    }

    @Test
    fun reportPinReachesTheBackend() {
        // The report PIN is sent within the signed-in session.
        signIn()
        val vm = ReportPinViewModel(app)
        vm.sendIntent(ReportPinAction.NewPinInput("246810"))
        vm.sendIntent(ReportPinAction.ReEnterPinInput("246810"))
        vm.sendIntent(ReportPinAction.SubmitPin("MERCHANT1"))
        // Matching entries pass the local check, and the request completes with Success.
        await("report PIN") { vm.stateFlowRef.value.submitPinHttpState is HttpState.Success<*> }
        // The stub recorded the same six digits.
        assertEquals("246810", stub.reportPin("MERCHANT1"))
    }
}
