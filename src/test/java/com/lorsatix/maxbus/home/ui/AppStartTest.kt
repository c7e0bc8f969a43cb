package com.lorsatix.maxbus.home.ui

import android.Manifest
import androidx.compose.ui.test.hasAnyAncestor
import androidx.compose.ui.test.hasAnyChild
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.lifecycle.ViewModelProvider
import androidx.test.core.app.ActivityScenario
import app.launch.LaunchViewModel
import bankstub.BankStub
import com.lorsatix.lib.network.model.HttpState
import com.lorsatix.lib.network.model.OutletInfo
import com.lorsatix.lib.network.utils.TokenManager
import com.google.gson.Gson
import data.store.AppDataStore
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Rule
import org.junit.Test
import org.junit.rules.ExternalResource
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.koin.core.context.stopKoin
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import settings.SettingsStore
import java.util.TimeZone

/** The app as the manifest starts it: MaxIndiaApplication, then MainActivity and the start-up content. */
@RunWith(RobolectricTestRunner::class)
class AppStartTest {
    private val stub = BankStub()

    /** Outside the compose rule: the backend stand-in for the whole test, and the app's Koin stopped last. */
    @get:Rule(order = 0)
    val backend = object : ExternalResource() {
        override fun before() {
            stub.start()
            TokenManager.clearSession()
            System.setProperty("bank.baseUrl", stub.baseUrl)
            shadowOf(RuntimeEnvironment.getApplication())
                .grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION)
        }

        override fun after() {
            stopKoin()
            System.clearProperty("bank.baseUrl")
            stub.stop()
        }
    }

    @get:Rule(order = 1)
    val compose = createEmptyComposeRule()

    private fun launch(check: (MainActivity) -> Unit) {
        ActivityScenario.launch(MainActivity::class.java).use { scenario ->
            compose.waitForIdle()
            scenario.onActivity(check)
        }
    }

    private fun waitFor(text: String) =
        compose.waitUntil(10_000) { compose.onAllNodesWithText(text).fetchSemanticsNodes().isNotEmpty() }

    private fun tap(text: String) {
        waitFor(text)
        compose.onNodeWithText(text).performClick()
        compose.waitForIdle()
    }

    /** Types into the screen's text fields, in order. */
    private fun type(vararg values: String) = values.forEachIndexed { i, value ->
        if (value.isNotEmpty()) compose.onAllNodes(hasSetTextAction())[i].performTextInput(value)
    }

    private val store: SettingsStore get() = GlobalContext.get().get()

    /** From the tutorial of a first start to the ID form, then a sign-in there. */
    private fun signInById(userId: String, password: String) {
        waitFor("Next")
        while (compose.onAllNodesWithText("Organisation ID").fetchSemanticsNodes().isEmpty()) tap("Next")
        type("ORG001", userId, password)
        tap("Log in")
    }

    private fun signedIn() {
        AppDataStore.setOutletInfo(store, Gson().fromJson("""{"userId":"MERCHANT1","orgId":"ORG001"}""", OutletInfo::class.java))
    }

    @Test
    fun aFirstStartShowsTheTutorialInIndiaTime() {
        launch {
            compose.onNodeWithText("Next").assertExists()
            assertEquals("Asia/Kolkata", TimeZone.getDefault().id)
        }
    }

    @Test
    fun aSignedInMerchantReturnsToThePasswordLoginAfterTheScanAndHandshake() {
        signedIn()
        launch { activity ->
            compose.waitUntil(10_000) {
                ViewModelProvider(activity)[LaunchViewModel::class.java].stateFlowRef.value.handshakeHttpState is HttpState.Success<*>
            }
            compose.onNodeWithText("Log in").assertExists()
            compose.onNodeWithText("Session ended").assertDoesNotExist()
            compose.onNodeWithText("You are on the latest version.").assertDoesNotExist()
            // The handshake's announcement shows until its close is tapped; "New user" opens the in-app web page
            compose.onNode(hasClickAction() and hasAnyAncestor(hasAnyChild(hasText("Scheduled maintenance", substring = true))))
                .performClick()
            compose.waitForIdle()
            compose.onNodeWithText("Scheduled maintenance", substring = true).assertDoesNotExist()
            tap("New user")
            waitFor("Collect app")
        }
    }

    @Test
    fun anUnsupportedVersionGetsAnUpdateDialogThatCannotBeDismissed() {
        stub.minimumVersion = 60
        stub.latestVersion = 60
        signedIn()
        launch {
            waitFor("Please update the app to continue.")
            compose.onNodeWithText("Later").assertDoesNotExist()
        }
    }

    @Test
    fun aPinSignInByIdGoesThroughTheFingerprintStepToTheHome() {
        launch {
            signInById("MERCHANT1", "Pass@124")
            waitFor("Login failed")
            tap("OK")
            type("", "", "Pass@123")
            tap("Log in")
            waitFor("Fingerprint login")
            tap("Confirm")
            waitFor("More")
            compose.onNodeWithText("Organisation ID").assertDoesNotExist()
        }
    }

    @Test
    fun aFirstTimeUserSetsAPasswordAndEndsOnTheHome() {
        launch {
            signInById("MERCHANT2", "Temp#4567")
            tap("Proceed")
            tap("Continue")
            compose.waitUntil(10_000) { stub.lastOtp("MERCHANT2") != null }
            type(stub.lastOtp("MERCHANT2")!!)
            tap("Verify")
            waitFor("Set password")
            type("NewPass#99", "NewPass#99")
            tap("Submit")
            waitFor("More")
            compose.onNodeWithText("Verify identity").assertDoesNotExist()
            assertEquals("NewPass#99", stub.password("MERCHANT2"))
        }
    }

    @Test
    fun personalInformationTurnsOffEasyLoginAndTheProfilePageOpens() {
        launch {
            signInById("MERCHANT1", "Pass@123")
            tap("Confirm")
            AppDataStore.setEasyLoginEnabled(store, true)
            tap("More")
            tap("Personal information")
            waitFor("Asha Stores")
            tap("Turn off easy login")
            assertFalse(AppDataStore.isEasyLoginEnabled(store))
            tap("More")
            tap("AshaRao")
            waitFor("Edit photo")
        }
    }
}
