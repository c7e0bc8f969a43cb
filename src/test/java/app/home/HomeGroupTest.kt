/*
 * Runs Robolectric tests of the home-area view models against a BankStub server started for each
 * test. setUp points the app at the stub through the bank.baseUrl system property and logs in
 * through the repository, using preLogin for the keys and then validateLogin. It then stores the
 * login log id in TokenManager and the user in AppDataStore, so each view model starts with a
 * session. tearDown undoes this in reverse, and the tests send intents, idle the main looper and
 * read stateFlowRef and the collected session events.
 */
package app.home

import androidx.lifecycle.viewModelScope
import app.dialog.BaseViewModel
import app.dialog.SessionEvent
import app.history.HistoryViewModel
import app.history.Term
import app.inbox.InboxIntent
import app.inbox.InboxViewModel
import app.logout.LogoutAction
import app.logout.LogoutResult
import app.logout.LogoutViewModel
import app.navigation.SettingsScreen
import app.network.InboxRepository
import bankstub.BankStub
import com.lorsatix.lib.network.model.CommonReq
import com.lorsatix.lib.network.model.GetTxnHistoryResp
import com.lorsatix.lib.network.model.HttpState
import com.lorsatix.lib.network.model.PreLoginResp
import com.lorsatix.lib.network.model.UserInfo
import com.lorsatix.lib.network.model.ValidateLoginResp
import com.lorsatix.lib.network.utils.TokenManager
import com.lorsatix.lib.network.utils.mapHttpState
import data.store.AppDataStore
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import onboarding.TutorialViewModel
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import app.stopTheApp
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowLooper
import settings.SettingsStore
import ssl.ProviderFactory
import app.loginreq.LoginRequestFactory
import com.lorsatix.lib.network.model.ClientInfo

/** The home group's view models against the backend stand-in. */
@RunWith(RobolectricTestRunner::class)
class HomeGroupTest {
    private lateinit var stub: BankStub
    private val app = RuntimeEnvironment.getApplication()
    /**
     * A getter rather than a stored value, so each use looks up the SettingsStore of the Koin
     * context running at that moment.
     */
    private val store: SettingsStore get() = GlobalContext.get().get()

    @Before
    fun setUp() {
        stub = BankStub().start()
        // Set first, so the repository built next points at the stub.
        System.setProperty("bank.baseUrl", stub.baseUrl)
        val repo: InboxRepository = ProviderFactory.createProvider(app)
        val client = ClientInfo("app", "merchant", 52, "device", "android", "127.0.0.1", "", "Android 15", 0, false)
        val session = runBlocking {
            // A pre-login call fetches the keys that the login request is built from. The casts
            // fail setUp if either step does not succeed.
            val keys = (repo.preLogin(CommonReq(body = Unit)).mapHttpState(false).first() as HttpState.Success<*>).result as PreLoginResp
            val login = repo.validateLogin(LoginRequestFactory.generateUserIdLoginReq(keys, "ORG001", "MERCHANT1", "Pass@123", client))
            (login.mapHttpState(false).first() as HttpState.Success<*>).result as ValidateLoginResp
        }
        // The !! fails setUp when the login response carries no log id.
        TokenManager.setLoginLogId(session.loginLogId!!)
        AppDataStore.setUserInfo(store, UserInfo(orgId = "ORG001", userId = "MERCHANT1"))
    }

    @After
    fun tearDown() {
        stopTheApp()
        System.clearProperty("bank.baseUrl")
        stub.stop()
    }

    /**
     * Unlike await in TestApp, this loops until the deadline and only then asserts, so a timeout
     * shows up at the final check.
     */
    private fun waitUntil(condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!condition() && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper()
            Thread.sleep(10)
        }
        assertTrue(condition())
    }

    /**
     * Starts collecting at once and returns the list it fills, so call it before sending the
     * intents whose events are expected.
     */
    private fun <E : SessionEvent> events(vm: BaseViewModel<*, *, E>): List<E> =
        mutableListOf<E>().also { list -> vm.viewModelScope.launch { vm.sessionEvents.collect { list += it } } }

    @Test
    fun historyLoadsNewestFirstAndTakesShortKeywords() {
        val vm = HistoryViewModel(app)
        waitUntil { vm.stateFlowRef.value.isDataLoaded }
        // The casts assume the history load succeeded with a transaction list; the next check
        // wants that list sorted newest first by txnDate.
        val txns = ((vm.stateFlowRef.value.txnListState as HttpState.Success<*>).result as GetTxnHistoryResp).txnInfo!!
        assertTrue(txns.isNotEmpty())
        assertEquals(txns.sortedByDescending { it.txnDate }, txns)

        // A 26-character keyword is followed by a short one. After 400 ms of looper time, only
        // "rahul" is kept, both as the keyword and as the filter keyword.
        vm.sendIntent(Term.KeywordTerm("a".repeat(26)))
        vm.sendIntent(Term.KeywordTerm("rahul"))
        ShadowLooper.idleMainLooper(400, java.util.concurrent.TimeUnit.MILLISECONDS)
        assertEquals("rahul", vm.stateFlowRef.value.keyword)
        assertEquals("rahul", vm.stateFlowRef.value.filterKeyword)
    }

    @Test
    fun inboxCountsUnreadAndMarksRead() {
        val vm = InboxViewModel(app)
        waitUntil { vm.stateFlowRef.value.messages.isNotEmpty() }
        val unread = vm.stateFlowRef.value.unreadCount
        // Picks a message the stub reports as unread (isRead N), so reading it should lower the
        // count by one and turn it to Y.
        val message = vm.stateFlowRef.value.messages.first { it.isRead == "N" }
        vm.sendIntent(InboxIntent.Read(message.notifyId))
        waitUntil { vm.stateFlowRef.value.unreadCount == unread - 1 }
        assertEquals("Y", vm.stateFlowRef.value.messages.first { it.notifyId == message.notifyId }.isRead)
    }

    @Test
    fun logoutEndsTheSession() {
        val vm = LogoutViewModel(app)
        val events = events(vm)
        ShadowLooper.idleMainLooper()
        vm.sendIntent(LogoutAction.Logout)
        waitUntil { events.isNotEmpty() }
        assertEquals(listOf(LogoutResult.LogoutSuccess), events)
        assertTrue(vm.stateFlowRef.value.logoutState is HttpState.Success<*>)
    }

    @Test
    fun sellerModeKeepsOnlyTheHomeTabAndTheHeaderActionReloads() {
        val vm = HomeViewModel(app)
        val events = events(vm)
        ShadowLooper.idleMainLooper()
        vm.sendIntent(HomeIntent.SwitchMode(vm.sellerModeTarget(), HomeConfig.Mode.SELLER))
        ShadowLooper.idleMainLooper()
        assertEquals(listOf<HomeTab>(HomeTab.Home), vm.stateFlowRef.value.tabs)
        // Both intents are queued before a single idle and handled in order, so the header action
        // runs in default mode. That leaves five tabs, Account as the current tab and a single
        // HomeEvent.Unit event.
        vm.sendIntent(HomeIntent.SwitchMode(vm.defaultModeTarget(), HomeConfig.Mode.DEFAULT))
        vm.sendIntent(HomeIntent.HeaderActionClicked)
        ShadowLooper.idleMainLooper()
        assertEquals(5, vm.stateFlowRef.value.tabs.size)
        assertEquals(HomeTab.Account, vm.stateFlowRef.value.currentTab)
        assertEquals(listOf(HomeEvent.Unit), events)
    }

    @Test
    fun tutorialShowsTheSettingsPages() {
        // The tutorial's pages must equal the items of the market's settings screen.
        assertEquals(SettingsScreen().getItems(), TutorialViewModel(app).stateFlowRef.value.pages)
    }
}
