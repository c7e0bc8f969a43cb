/*
 * Calls the app's repository, taken from the Koin context, directly against a BankStub server and
 * checks the mapped HttpState of each reply. call takes the first state after mapHttpState(false).
 * ok asserts that state is a success and unwraps the body, and errorCode unwraps an error's code.
 * login fetches fresh pre-login keys for every attempt and builds the request with them. Only
 * sharedErrorsReachTheDialogViewModel maps with true and watches DialogViewModel for the result.
 */
package app.network

import androidx.lifecycle.viewModelScope
import app.dialog.DialogViewModel
import app.dialog.SessionState
import app.loginreq.LoginRequestFactory
import bankstub.BankStub
import com.lorsatix.lib.network.model.BaseBody
import com.lorsatix.lib.network.model.BaseResp
import com.lorsatix.lib.network.model.ClientInfo
import com.lorsatix.lib.network.model.CommonReq
import com.lorsatix.lib.network.model.GetTxnHistoryReq
import com.lorsatix.lib.network.model.HttpState
import com.lorsatix.lib.network.model.LogoutReq
import com.lorsatix.lib.network.model.PreLoginResp
import com.lorsatix.lib.network.model.RefundReq
import com.lorsatix.lib.network.model.TxnForRefundReq
import com.lorsatix.lib.network.model.UserInfoForReq
import com.lorsatix.lib.network.model.ValidateLoginResp
import com.lorsatix.lib.network.utils.TokenManager
import com.lorsatix.lib.network.utils.mapHttpState
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import app.stopTheApp
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowLooper

/** The app's own network layer (ServiceRepository over Retrofit/OkHttp) against the backend stand-in. */
@RunWith(RobolectricTestRunner::class)
class BankBackendTest {
    private lateinit var stub: BankStub
    private lateinit var repo: InboxRepository
    private val client = ClientInfo("app", "merchant", 52, "device", "android", "127.0.0.1", "", "Android 15", 0, false)

    @Before
    fun setUp() {
        stub = BankStub().start()
        System.setProperty("bank.baseUrl", stub.baseUrl)
        // The repository the app itself registers in Koin, not one built by hand.
        repo = GlobalContext.get().get()
    }

    @After
    fun tearDown() {
        stopTheApp()
        System.clearProperty("bank.baseUrl")
        stub.stop()
    }

    /**
     * Blocks for the first state mapped with false; the dialog test maps with true instead.
     */
    private fun <T> call(flow: Flow<T>): HttpState<*> = runBlocking { flow.mapHttpState(false).first() }

    @Suppress("UNCHECKED_CAST")
    private fun <T : BaseBody> ok(flow: Flow<BaseResp<T>>): T {
        val state = call(flow)
        // The state goes into the failure message, so an unexpected error shows what came back.
        assertTrue("expected success, got $state", state is HttpState.Success<*>)
        return (state as HttpState.Success<*>).result as T
    }

    /**
     * A success here fails the cast instead of returning a code.
     */
    private fun errorCode(flow: Flow<*>): String = (call(flow) as HttpState.Error).errorCode

    private fun preLogin(): PreLoginResp = ok(repo.preLogin(CommonReq(body = Unit)))

    private fun login(userId: String, password: String): Flow<BaseResp<ValidateLoginResp>> =
        repo.validateLogin(LoginRequestFactory.generateUserIdLoginReq(preLogin(), "ORG001", userId, password, client))

    private fun signIn(userId: String = "MERCHANT1", password: String = "Pass@123"): ValidateLoginResp = ok(login(userId, password))

    private fun user(session: ValidateLoginResp) = UserInfoForReq(orgId = "ORG001", userId = session.userInfo?.userId)

    @Test
    fun signInChecksTheEncryptedPassword() {
        val session = signIn()
        assertEquals("MERCHANT1", session.userInfo?.userId)
        assertTrue(session.loginLogId!!.isNotEmpty())
        // One wrong character in the password is answered with E09.
        assertEquals("E09", errorCode(login("MERCHANT1", "Pass@124")))
        val email = ok(repo.emailLogin(LoginRequestFactory.generateEmailLoginReq(preLogin(), "merchant1@example.com", "Pass@123", client)))
        // This email belongs to two users, which is why the login view model asks for a choice.
        assertEquals(2, email.marsUserList?.size)
    }

    @Test
    fun handshakeGivesAppInfoAndAnnouncements() {
        val resp = ok(repo.handshake(client))
        // A null updateCode counts as empty.
        assertEquals("", resp.appInfo?.updateCode.orEmpty())
        assertTrue(resp.announcements!!.isNotEmpty())
        // Only the app version differs from the normal handshake, and the stub answers it with
        // E30.
        assertEquals("E30", ok(repo.handshake(client.copy(appVersion = 30))).appInfo?.updateCode)
    }

    @Test
    fun afterLogoutTheOldSessionIsRefused() {
        val session = signIn()
        TokenManager.setLoginLogId(session.loginLogId!!)
        ok(repo.logout(CommonReq(body = LogoutReq(TokenManager.getLoginLogId(), session.ssoToken, user(session)))))
        // Clearing the local session empties the stored id; the old id is still sent explicitly
        // below.
        TokenManager.clearSession()
        assertEquals("", TokenManager.getLoginLogId())
        // The id from before the logout is refused with E03.
        assertEquals("E03", errorCode(repo.getTxnHistory(CommonReq(body = GetTxnHistoryReq(session.loginLogId, user(session))))))
    }

    @Test
    fun sharedErrorsReachTheDialogViewModel() {
        val dialogs = DialogViewModel(RuntimeEnvironment.getApplication())
        val events = mutableListOf<SessionState>()
        dialogs.viewModelScope.launch { dialogs.sessionEvents.collect { events += it } }
        // Runs pending main-thread work so the collector is running before any request.
        ShadowLooper.idleMainLooper()
        fun shared(flow: Flow<*>) {
            runBlocking { flow.mapHttpState(true).first() }
            // The dialog state is updated through the main looper, so it is idled before each
            // assertion.
            ShadowLooper.idleMainLooper()
        }

        shared(login("MERCHANT1", "wrong-pass"))
        assertEquals("E09", dialogs.stateFlowRef.value.httpError?.code)
        val session = signIn()
        // A refund of -1.0 is turned down with E12, which also reaches the dialog state.
        shared(repo.refund(RefundReq(session.loginLogId, user(session), client, TxnForRefundReq(-1.0, null, "x", "T0001"), null, null)))
        assertEquals("E12", dialogs.stateFlowRef.value.httpError?.code)
        ok(repo.logout(CommonReq(body = LogoutReq(session.loginLogId, session.ssoToken, user(session)))))
        shared(repo.getTxnHistory(CommonReq(body = GetTxnHistoryReq(session.loginLogId, user(session)))))
        // The wrong password and the bad refund raise no session event; only the request after
        // logout produces InvalidSession, exactly once.
        assertEquals(listOf<SessionState>(SessionState.InvalidSession), events)
    }
}
