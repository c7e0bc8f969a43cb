/*
 * Drives each sign-in and account-security view model by sending intents, then waiting on its
 * state or on the session events it has collected. Requests go to a BankStub server that is
 * started fresh for every test. setUp starts the stub and puts its base URL in the bank.baseUrl
 * property before any view model or provider exists. tearDown stops the app, clears the property
 * and stops the stub. The events helper must be attached before the first intent so that nothing
 * emitted is missed, and tests needing MERCHANT2's first-time session call firstTimeSession first.
 */
package app.login

import androidx.compose.ui.text.input.TextFieldValue
import androidx.lifecycle.viewModelScope
import app.dialog.BaseViewModel
import app.dialog.SessionEvent
import app.login3.LoginEvent
import app.login3.LoginOutcome
import app.login3.SubsequentLoginViewModel
import app.login4.LoginAction
import app.login4.LoginApiState
import app.login4.LoginViewModel
import app.loginreq.LoginRequestFactory
import app.network.InboxRepository
import app.otp.ChangePasswordAction
import app.otp.ChangePasswordViewModel
import app.otp.model.OtpError
import app.otp.OtpViewModel2
import app.otp.SetPasswordState
import app.otp.VerifyEvent
import app.otp.VerifyIdentityState
import app.otp.model.OtpArgs
import app.touchid.EnableTouchIdEvent
import app.touchid.EnableTouchIdState
import app.touchid.EnableTouchIdViewModel
import app.touchid.SettingsAction
import app.touchid.SettingsViewModel
import bankstub.BankStub
import com.lorsatix.lib.network.model.CommonReq
import com.lorsatix.lib.network.model.HttpState
import com.lorsatix.lib.network.model.PreLoginResp
import com.lorsatix.lib.network.model.UserInfo
import com.lorsatix.lib.network.model.ValidateLoginResp
import com.lorsatix.lib.network.utils.TokenManager
import com.lorsatix.lib.network.utils.mapHttpState
import com.lorsatix.max.common.model.EncryptionParams
import data.store.AppDataStore
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import app.await
import app.stopTheApp
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import pin.ReportPinAction
import pin.ReportPinEffect
import pin.ReportPinViewModel
import settings.SettingsStore
import ssl.ProviderFactory

/** The sign-in and account-security view models against the backend stand-in, one test per job. */
@RunWith(RobolectricTestRunner::class)
class SignInJobsTest {
    /**
     * One stub per test: it is started in setUp and stopped last in tearDown.
     */
    private lateinit var stub: BankStub
    private val app get() = RuntimeEnvironment.getApplication()
    /**
     * A getter, so each use resolves SettingsStore from the Koin context current at that moment
     * rather than once when the test object is built.
     */
    private val store: SettingsStore get() = GlobalContext.get().get()

    @Before
    fun setUp() {
        stub = BankStub().start()
        // Set right after the stub starts, before any test creates a view model or provider that
        // sends requests.
        System.setProperty("bank.baseUrl", stub.baseUrl)
    }

    @After
    fun tearDown() {
        stopTheApp()
        System.clearProperty("bank.baseUrl")
        stub.stop()
    }

    /**
     * Collects sessionEvents into a plain list on the view model's own scope. Call it before
     * sending intents so early events land in the list, and read the list through await or after
     * it.
     */
    private fun <E : SessionEvent> events(vm: BaseViewModel<*, *, E>): List<E> =
        mutableListOf<E>().also { list -> vm.viewModelScope.launch { vm.sessionEvents.collect { list += it } } }

    /** MERCHANT2's first-time session, kept in TokenManager as a login does. */
    private fun firstTimeSession(): Pair<PreLoginResp, ValidateLoginResp> = runBlocking {
        val repo: InboxRepository = ProviderFactory.createProvider(app)
        // Takes the first state mapped with mapHttpState(false) and casts it to Success, so an
        // error state fails the cast and with it the test.
        suspend fun <T> ok(flow: kotlinx.coroutines.flow.Flow<*>) = (flow.mapHttpState(false).first() as HttpState.Success<*>).result as T
        val keys: PreLoginResp = ok(repo.preLogin(CommonReq(body = Unit)))
        val resp: ValidateLoginResp = ok(repo.validateLogin(LoginRequestFactory.generateUserIdLoginReq(keys, "ORG001", "MERCHANT2", "Temp#4567", null)))
        // These ids are what the OTP and password view models later find in TokenManager.
        TokenManager.setLoginLogId(resp.loginLogId!!)
        TokenManager.setSsoToken(resp.ssoToken!!)
        // The pre-login keys are returned too, so firstTimePasswordIsSet can build its
        // EncryptionParams from the keys of this same session.
        keys to resp
    }

    @Test
    fun signInByUserIdAndByEmail() {
        val vm = LoginViewModel(app)
        val events = events(vm)
        vm.sendIntent(LoginAction.IdPasswordSubmit("MERCHANT1", "ORG001", "wrong-pass"))
        // A wrong password must produce LoginApiFailed before the correct one is tried on the same
        // view model.
        await("failure") { events.any { it is LoginApiState.LoginApiFailed } }
        vm.sendIntent(LoginAction.IdPasswordSubmit("MERCHANT1", "ORG001", "Pass@123"))
        await("success") { events.any { it is LoginApiState.LoginSuccess } }
        // The success event is the last one collected and carries the signed-in user.
        assertEquals("MERCHANT1", (events.last() as LoginApiState.LoginSuccess).userInfo?.userId)
        vm.sendIntent(LoginAction.EmailPasswordSubmit("merchant1@example.com", "Pass@123"))
        // This email matches two users (BankBackendTest sees two in marsUserList), so instead of
        // an event the state asks for a choice of user.
        await("user choice") { vm.stateFlowRef.value.isShowMarsUserSelect }
    }

    @Test
    fun returningUserSignsInWithThePassword() {
        val vm = SubsequentLoginViewModel(app)
        val events = events(vm)
        vm.sendIntent(LoginEvent.SubmitPassword("Pass@124"))
        // Each attempt is SubmitPassword followed by CachedLogin for the cached MERCHANT1 user.
        vm.sendIntent(LoginEvent.CachedLogin(UserInfo(orgId = "ORG001", userId = "MERCHANT1")))
        // Pass@124 is wrong, and the cleared password field shows the failed attempt was handled
        // before the right password is sent.
        await("password cleared") { vm.stateFlowRef.value.password.isEmpty() }
        vm.sendIntent(LoginEvent.SubmitPassword("Pass@123"))
        vm.sendIntent(LoginEvent.CachedLogin(UserInfo(orgId = "ORG001", userId = "MERCHANT1")))
        await("success") { events.any { it is LoginOutcome.LoginSuccess } }
    }

    @Test
    fun otpIsSentAndVerified() {
        // The session ids must be in TokenManager before the OTP view model is created.
        firstTimeSession()
        val vm = OtpViewModel2(app, OtpArgs(LoginIdentifier.Email, "", ""))
        val events = events(vm)
        // A non-empty sendTo shows the OTP request has been answered.
        await("sent") { vm.stateFlowRef.value.sendTo.isNotEmpty() }
        // A wrong code is the page's own OTP error, not the shared dialog's
        vm.sendIntent(VerifyEvent.CodeEntered(TextFieldValue("000000")))
        vm.sendIntent(VerifyEvent.OnVerify)
        await("wrong code") { vm.stateFlowRef.value.otpError == OtpError.WrongOtp }
        // The stub reports the code it last issued for MERCHANT2, so the right one can be entered.
        vm.sendIntent(VerifyEvent.CodeEntered(TextFieldValue(stub.lastOtp("MERCHANT2")!!)))
        vm.sendIntent(VerifyEvent.OnVerify)
        await("verified") { events.contains(VerifyIdentityState.VerifyIdentitySuccess) }
    }

    @Test
    fun firstTimePasswordIsSet() {
        val (keys, _) = firstTimeSession()
        val vm = ChangePasswordViewModel(app)
        val events = events(vm)
        // Built from the pre-login keys of the session opened just above.
        val params = EncryptionParams(keys.ngExponent, keys.ngModulus, keys.otrcPublicKey, keys.random, keys.otrcExponent)
        vm.sendIntent(ChangePasswordAction.SubmitPasswordAction(params, "NewPass#99", "ORG001", "MERCHANT2"))
        await("set") { events.any { it is SetPasswordState.SetPasswordSuccess } }
        // Read back from the stub, which confirms the new password reached the backend and not
        // only that a success event was sent.
        assertEquals("NewPass#99", stub.password("MERCHANT2"))
    }

    @Test
    fun touchIdIsEnabledAfterThePasswordIsChecked() {
        // MERCHANT1 is stored first as the user whose password the view model checks.
        AppDataStore.setUserInfo(store, UserInfo(orgId = "ORG001", userId = "MERCHANT1"))
        val vm = EnableTouchIdViewModel(app)
        val events = events(vm)
        vm.sendIntent(SettingsAction.Text("Pass@123"))
        vm.sendIntent(SettingsAction.Submit)
        // LaunchBiometric is the event that follows a correct password.
        await("biometric step") { events.any { it is EnableTouchIdEvent.LaunchBiometric } }
    }

    @Test
    fun settingsTogglesAreStored() {
        val vm = SettingsViewModel(app)
        // Sending DisabledState(true) turns voice prompts on; both the state and the persisted
        // setting are then checked.
        vm.sendIntent(EnableTouchIdState.DisabledState(true))
        await("voice prompts") { vm.stateFlowRef.value.isVoicePromptsEnable }
        assertTrue(AppDataStore.isVoicePromptsEnabled(store))
    }

    @Test
    fun reportPinRejectsDifferentEntries() {
        val vm = ReportPinViewModel(app)
        val events = events(vm)
        // The two entries differ only in the last digit.
        vm.sendIntent(ReportPinAction.NewPinInput("123456"))
        vm.sendIntent(ReportPinAction.ReEnterPinInput("123457"))
        vm.sendIntent(ReportPinAction.SubmitPin("MERCHANT1"))
        // No sign-in is made in this test; the mismatch comes back as the first effect, a
        // ShowErrorMessage.
        await("error") { events.isNotEmpty() }
        assertEquals("The two PINs do not match.", (events[0] as ReportPinEffect.ShowErrorMessage).message)
    }
}
