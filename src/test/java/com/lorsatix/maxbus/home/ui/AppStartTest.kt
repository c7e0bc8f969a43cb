/*
 * Runs the whole app under Robolectric on a 411 by 914 dp screen against a backend stub, driving
 * the Compose screens by their visible text. BackendRule wraps the compose rule, and launch opens
 * MainActivity and hands it to a check. Helpers wait for text, tap it, type into text fields by
 * position and sign in. Before launch, tests write to the SettingsStore that Koin holds to set up
 * a returning merchant, a font size or a language. Tests set the stub's version fields and read
 * back the OTPs, passwords and tokens it records.
 */
package com.lorsatix.maxbus.home.ui

import android.content.pm.PackageManager
import android.hardware.biometrics.BiometricManager
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.test.assertIsNotEnabled
import androidx.compose.ui.test.hasAnyAncestor
import androidx.compose.ui.test.hasAnyChild
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onLast
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performImeAction
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTextReplacement
import androidx.core.view.children
import androidx.lifecycle.ViewModelProvider
import androidx.test.core.app.ActivityScenario
import app.infotext.QrViewModel
import app.launch.LaunchViewModel
import app.region.Language
import app.region.Size
import com.google.gson.Gson
import com.lorsatix.`in`.upi.merchant.service.notification.FCMService
import com.lorsatix.dlscore.components.toggleswitch.DLSSwitch
import com.lorsatix.lib.network.model.HttpState
import com.lorsatix.lib.network.model.OutletInfo
import com.lorsatix.lib.network.model.UserInfo
import data.store.AppDataStore
import java.time.Duration
import java.util.Locale
import java.util.TimeZone
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import app.BackendRule
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowBiometricManager
import org.robolectric.shadows.ShadowBiometricPrompt
import settings.SettingsStore

/** The app as the manifest starts it: MaxIndiaApplication, then MainActivity and the start-up content, on a phone's screen. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h914dp")
class AppStartTest {
    /** Outside the compose rule: the backend stand-in for the whole test, and the app's Koin stopped last. */
    @get:Rule(order = 0)
    val backend = BackendRule()
    private val stub get() = backend.stub

    @get:Rule(order = 1)
    val compose = createEmptyComposeRule()

    private fun launch(check: (MainActivity) -> Unit) {
        // use closes the scenario once the check returns, which destroys the activity before the
        // rules tear down.
        ActivityScenario.launch(MainActivity::class.java).use { scenario ->
            compose.waitForIdle()
            scenario.onActivity(check)
        }
    }

    /**
     * Waits up to 10 s for at least one node with the text. waitUntil throws on timeout, so the
     * test fails at that point.
     */
    private fun waitFor(text: String) =
        compose.waitUntil(10_000) { compose.onAllNodesWithText(text).fetchSemanticsNodes().isNotEmpty() }

    private fun tap(text: String) {
        waitFor(text)
        // onNodeWithText needs exactly one match, so tap only suits text that is shown once.
        compose.onNodeWithText(text).performClick()
        compose.waitForIdle()
    }

    /** Types into the screen's text fields, in order. */
    private fun type(vararg values: String) = values.forEachIndexed { i, value ->
        if (value.isNotEmpty()) compose.onAllNodes(hasSetTextAction())[i].performTextInput(value)
    }

    /**
     * Resolved from the global Koin context on each use, so it always reads the store of the app
     * that is currently running.
     */
    private val store: SettingsStore get() = GlobalContext.get().get()

    /** From the tutorial of a first start to the ID form, then a sign-in there. */
    private fun signInById(userId: String, password: String) {
        waitFor("Next")
        // The number of tutorial pages is not fixed here, so Next is tapped until the ID form
        // appears.
        while (compose.onAllNodesWithText("Organisation ID").fetchSemanticsNodes().isEmpty()) tap("Next")
        type("ORG001", userId, password)
        tap("Log in")
    }

    private fun signedIn() {
        // Gson builds outlet info that holds only userId and orgId. Stored before launch, it sets
        // the merchant up as signed in for the start-up flow.
        AppDataStore.setOutletInfo(store, Gson().fromJson("""{"userId":"MERCHANT1","orgId":"ORG001"}""", OutletInfo::class.java))
    }

    @Test
    fun aFirstStartShowsTheTutorialInIndiaTime() {
        launch {
            compose.onNodeWithText("Next").assertExists()
            // After launch, the default time zone must be India time.
            assertEquals("Asia/Kolkata", TimeZone.getDefault().id)
        }
    }

    @Test
    fun aSignedInMerchantReturnsToThePasswordLoginAfterTheScanAndHandshake() {
        signedIn()
        launch { activity ->
            compose.waitUntil(10_000) {
                // ViewModelProvider on the activity returns its existing LaunchViewModel, so the
                // poll reads the same state the screen uses until the handshake succeeds.
                ViewModelProvider(activity)[LaunchViewModel::class.java].stateFlowRef.value.handshakeHttpState is HttpState.Success<*>
            }
            compose.onNodeWithText("Log in").assertExists()
            compose.onNodeWithText("Session ended").assertDoesNotExist()
            compose.onNodeWithText("You are on the latest version.").assertDoesNotExist()
            // The handshake's announcement shows until its close is tapped; "New user" opens the in-app web page
            compose.onNode(hasClickAction() and hasAnyAncestor(hasAnyChild(hasText("Scheduled maintenance", substring = true))))
                .performClick()
            compose.waitForIdle()
            // The close control was found as a clickable node under a parent that has a child with
            // the announcement text. Once it is tapped, the text must be gone.
            compose.onNodeWithText("Scheduled maintenance", substring = true).assertDoesNotExist()
            tap("New user")
            waitFor("Collect app")
        }
    }

    @Test
    fun anUnsupportedVersionGetsAnUpdateDialogThatCannotBeDismissed() {
        // The stub reports 60 as both the minimum and the latest version, and the test expects
        // that to force an update.
        stub.minimumVersion = 60
        stub.latestVersion = 60
        signedIn()
        launch {
            waitFor("Please update the app to continue.")
            // With no Later button, the dialog offers no way to skip the update.
            compose.onNodeWithText("Later").assertDoesNotExist()
        }
    }

    @Test
    fun aPinSignInByIdGoesThroughTheFingerprintStepToTheHome() {
        launch {
            signInById("MERCHANT1", "Pass@124")
            // The first attempt uses a wrong password and must be refused.
            waitFor("Login failed")
            tap("OK")
            // Empty strings skip the organisation and user ID fields, so only the third field
            // receives the correct password.
            type("", "", "Pass@123")
            tap("Log in")
            waitFor("Fingerprint login")
            tap("Confirm")
            waitFor("More")
            // More shows the home has opened, and the ID form must be gone.
            compose.onNodeWithText("Organisation ID").assertDoesNotExist()
        }
    }

    @Test
    fun aFirstTimeUserSetsAPasswordAndEndsOnTheHome() {
        launch {
            signInById("MERCHANT2", "Temp#4567")
            tap("Proceed")
            tap("Continue")
            // The OTP is recorded by the stub rather than shown on screen, so the test waits until
            // the stub holds one for MERCHANT2 and then types it into the first field.
            compose.waitUntil(10_000) { stub.lastOtp("MERCHANT2") != null }
            type(stub.lastOtp("MERCHANT2")!!)
            tap("Verify")
            waitFor("Set password")
            // A confirmation that differs keeps Submit off
            type("NewPass#99", "NewPass#98")
            compose.onNodeWithText("Submit").assertIsNotEnabled()
            // Replacing the second field makes the two entries match, which enables Submit.
            compose.onAllNodes(hasSetTextAction())[1].performTextReplacement("NewPass#99")
            tap("Submit")
            waitFor("More")
            compose.onNodeWithText("Verify identity").assertDoesNotExist()
            // The new password must have reached the stub.
            assertEquals("NewPass#99", stub.password("MERCHANT2"))
        }
    }

    @Test
    fun personalInformationTurnsOffEasyLoginAndTheProfilePageOpens() {
        val app = RuntimeEnvironment.getApplication()
        // Fingerprint hardware and a strong biometric that can authenticate are faked so that the
        // easy-login option is offered.
        shadowOf(app.packageManager).setSystemFeature(PackageManager.FEATURE_FINGERPRINT, true)
        Shadow.extract<ShadowBiometricManager>(app.getSystemService(BiometricManager::class.java)).apply {
            setCanAuthenticate(true)
            setAuthenticatorType(BiometricManager.Authenticators.BIOMETRIC_STRONG)
        }
        launch { activity ->
            signInById("MERCHANT1", "Pass@123")
            // Easy login turned on at the fingerprint step, with a recognised finger
            waitFor("Confirm")
            // The first clickable node under a parent holding the "Log in with fingerprint" text
            // is taken as that option's control.
            compose.onAllNodes(hasClickAction() and hasAnyAncestor(hasAnyChild(hasText("Log in with fingerprint"))))[0].performClick()
            compose.waitUntil(10_000) { ShadowBiometricPrompt.getCurrentPrompt() != null }
            // Once the prompt appears, it is answered as a successful authentication.
            ShadowBiometricPrompt.authenticateCurrentSessionSuccessfully()
            tap("Confirm")
            tap("More")
            tap("Personal information")
            waitFor("Asha Stores")
            tap("Turn off easy login")
            // Turning easy login off must be written to the settings store right away.
            assertFalse(AppDataStore.isEasyLoginEnabled(store))
            tap("More")
            // The profile is opened through the merchant's name, shown as first and last name
            // joined by a space.
            tap("Asha Rao")
            waitFor("Edit photo")
            // First and last name with a space between
            compose.onNodeWithText("Asha Rao").assertExists()
            activity.onBackPressedDispatcher.onBackPressed()
            // Sign out may lie below the visible area, so it is scrolled into view before the
            // click.
            compose.onNodeWithText("Sign out").performScrollTo().performClick()
            waitFor("Log in")
            // No fingerprint prompt is offered
            assertNull(ShadowBiometricPrompt.getCurrentPrompt())
        }
    }


    /** MERCHANT1 returns, signs in with the password and reaches the home. */
    private fun home(check: (MainActivity) -> Unit) {
        signedIn()
        // User info is stored alongside the outlet info before launch.
        AppDataStore.setUserInfo(store, UserInfo(orgId = "ORG001", userId = "MERCHANT1"))
        launch { activity ->
            waitFor("Log in")
            // onNode requires exactly one text field here, the password field.
            compose.onNode(hasSetTextAction()).performTextInput("Pass@123")
            compose.onNodeWithText("Log in").performClick()
            // Items appears only on the home, so reaching it means the login succeeded.
            waitFor("Items")
            check(activity)
        }
    }

    @Test
    fun theItemsSectionListsTheItemsAndATapOpensOneWithItsQr() = home { activity ->
        compose.onNodeWithText("Items").performClick()
        waitFor("Masala Tea")
        compose.onNodeWithText("Masala Tea").performClick()
        waitFor("Customers scan this code to pay for the item.")
        compose.onNodeWithText("Masala Tea").assertExists()
        // The item on screen must also be the one held in QrViewModel's state.
        assertEquals("Masala Tea", ViewModelProvider(activity)[QrViewModel::class.java].stateFlowRef.value.selectedQRItem.name)
    }

    @Test
    fun itemsDeletedInTheManageListLeaveTheItemsSection() = home {
        compose.onNodeWithText("Items").performClick()
        tap("Manage items")
        tap("Select all")
        tap("Delete")
        // With the confirmation open, there are two Delete nodes, and the later one is the
        // confirming button.
        compose.onAllNodesWithText("Delete").onLast().performClick()
        // The list's success follows the deletion by 200 ms of the main looper's clock
        compose.waitUntil(10_000) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50)); compose.onAllNodesWithText("Items deleted").fetchSemanticsNodes().isNotEmpty() }
        compose.onNodeWithText("Masala Tea").assertDoesNotExist()
    }

    @Test
    fun theItemFormSubmitsItsPriceAndSwitch() = home { activity ->
        compose.onNodeWithText("Items").performClick()
        waitFor("Samosa")
        compose.onNodeWithText("Samosa").performClick()
        compose.onNodeWithText("Edit").performClick()
        waitFor("Save item")
        // The second text field is the price. It is replaced with 19.99, and the last Save item
        // control, the form's own button, is clicked.
        compose.onAllNodes(hasSetTextAction())[1].performTextReplacement("19.99")
        compose.onAllNodesWithText("Save item").onLast().performClick()
        waitFor("Customers scan this code to pay for the item.")
        // 19.99 is not exact as a double: 19.99 * 100 evaluates to 1998.9999999999998, which
        // truncation would turn into 1998. The expected 1999 therefore holds only if the
        // conversion does not truncate.
        val item = ViewModelProvider(activity)[QrViewModel::class.java].stateFlowRef.value.selectedQRItem
        // The expiration switch must be stored off.
        assertFalse(item.isEnableQRExpiration)
        // In hundredths, not a cent short
        assertEquals(1999L, item.price)
    }

    @Test
    fun aNoteAddedWithoutAnAmountIsPutInTheQr() = home {
        tap("QR code")
        waitFor("Share QR")
        // The last text field is the note, and its IME action submits it with no amount entered.
        compose.onAllNodes(hasSetTextAction()).onLast().performTextInput("Tea")
        compose.onAllNodes(hasSetTextAction()).onLast().performImeAction()
        waitFor("Update QR")
    }

    @Test
    fun aLargePaymentShowsItsPaiseInTheHistory() {
        // The stub records a payment of 500000.07 for MERCHANT1 before launch. The home must show
        // it with comma grouping and its paise.
        stub.store.receivePayment(stub.store.user("MERCHANT1")!!, "Ravi Bulk Traders", 500000.07)
        home { waitFor("500,000.07") }
    }

    @Test
    fun aRefundAboveTheNetAmountIsRefusedOnTheScreen() = home {
        waitFor("Kiran Mehta")
        compose.onNodeWithText("Kiran Mehta").performClick()
        waitFor("Refund")
        compose.onNodeWithText("250.00").assertExists()
        // 999999 is far above the 250.00 shown for this payment, so the limit message must appear.
        compose.onAllNodes(hasSetTextAction()).onLast().performTextInput("999999")
        waitFor("The amount is more than can be refunded.")
        // Refund stays disabled while the entered amount is too large.
        compose.onNodeWithText("Refund").assertIsNotEnabled()
    }

    @Test
    fun insightsAreReachedFromTheHome() = home {
        compose.onNodeWithText("More").performClick()
        compose.onNodeWithText("Earning insights").performClick()
        waitFor("Week total")
    }

    @Test
    fun theSellerModeSoundTurnedOnIsOnWhenVoicePromptsReopen() = home { activity ->
        compose.onNodeWithText("More").performClick()
        tap("Voice prompts")
        // The page's last control is the seller-mode sound switch
        compose.onAllNodes(hasClickAction()).onLast().performClick()
        // Back is pressed on the UI thread, and the switch must keep its state after the page is
        // left and reopened.
        compose.runOnUiThread { activity.onBackPressedDispatcher.onBackPressed() }
        tap("Voice prompts")
        // The switch is a classic View, so the view tree is walked breadth first. Each step takes
        // the children of the previous level, and the walk ends at a level with none.
        val views = generateSequence(listOf<View>(activity.window.decorView)) { level ->
            level.flatMap { (it as? ViewGroup)?.children.orEmpty() }.ifEmpty { null }
        }.flatten()
        // The last DLSSwitch in that order is the seller-mode switch, which must still be on.
        assertTrue(views.filterIsInstance<DLSSwitch>().last().isChecked)
    }

    @Test
    fun aLargeTextSizeAndTheChosenLanguageApplyToTheApp() {
        // A large font size and Simplified Chinese are stored before launch.
        AppDataStore.setFontSize(store, Size.Large)
        AppDataStore.setLanguageSelection(store, Language.SimplifiedChinese)
        // These stub versions force the update dialog, so a second window is on screen.
        stub.minimumVersion = 60
        stub.latestVersion = 60
        signedIn()
        launch { activity ->
            waitFor("Please update the app to continue.")
            // The screen's text and a dialog's, which has a window of its own
            assertEquals(1.15f, compose.onNodeWithText("Log in").fetchSemanticsNode().layoutInfo.density.fontScale)
            assertEquals(1.15f, compose.onNodeWithText("Please update the app to continue.").fetchSemanticsNode().layoutInfo.density.fontScale)
            // The activity's configuration must carry the chosen locale first.
            assertEquals(Locale.SIMPLIFIED_CHINESE, activity.resources.configuration.locales[0])
        }
    }

    @Test
    fun aNewTokenWithTheHomeShowingReachesTheBackend() = home {
        // The service is created directly and given a new token while the merchant is on the home.
        Robolectric.buildService(FCMService::class.java).create().get().onNewToken("token-2")
        // Each poll idles the main looper so that posted work runs, until the stub holds token-2
        // for MERCHANT1.
        compose.waitUntil(10_000) { shadowOf(Looper.getMainLooper()).idle(); stub.fcmToken("MERCHANT1") == "token-2" }
    }
}
