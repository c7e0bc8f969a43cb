package com.lorsatix.maxbus.home.ui

import android.Manifest
import android.os.Looper
import androidx.compose.ui.test.assertIsNotEnabled
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onLast
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.lifecycle.ViewModelProvider
import androidx.test.core.app.ActivityScenario
import app.infotext.QrViewModel
import app.launch.LaunchViewModel
import app.region.Size
import bankstub.BankStub
import com.lorsatix.lib.network.model.HttpState
import com.lorsatix.lib.network.model.OutletInfo
import com.lorsatix.lib.network.model.UserInfo
import com.lorsatix.`in`.upi.merchant.service.notification.FCMService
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
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import settings.SettingsStore
import java.util.TimeZone

/** The app as the manifest starts it: MaxIndiaApplication, then MainActivity and the start-up content, on a phone's screen. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h914dp")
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

    @Test
    fun aFirstStartShowsTheTutorialInIndiaTime() {
        launch {
            compose.onNodeWithText("Next").assertExists()
            assertEquals("Asia/Kolkata", TimeZone.getDefault().id)
        }
    }

    @Test
    fun aSignedInMerchantReturnsToThePasswordLoginAfterTheScanAndHandshake() {
        val store: SettingsStore = GlobalContext.get().get()
        AppDataStore.setOutletInfo(store, Gson().fromJson("""{"userId":"MERCHANT1","orgId":"ORG001"}""", OutletInfo::class.java))
        launch { activity ->
            compose.waitUntil(10_000) {
                ViewModelProvider(activity)[LaunchViewModel::class.java].stateFlowRef.value.handshakeHttpState is HttpState.Success<*>
            }
            compose.onNodeWithText("Log in").assertExists()
            compose.onNodeWithText("Session ended").assertDoesNotExist()
        }
    }

    private fun waitFor(text: String) = compose.waitUntil(10_000) { compose.onAllNodesWithText(text).fetchSemanticsNodes().isNotEmpty() }

    /** MERCHANT1 returns, signs in with the password and reaches the home. */
    private fun home(check: (MainActivity) -> Unit) {
        val store: SettingsStore = GlobalContext.get().get()
        AppDataStore.setOutletInfo(store, Gson().fromJson("""{"userId":"MERCHANT1","orgId":"ORG001"}""", OutletInfo::class.java))
        AppDataStore.setUserInfo(store, UserInfo(orgId = "ORG001", userId = "MERCHANT1"))
        launch { activity ->
            waitFor("Log in")
            compose.onNode(hasSetTextAction()).performTextInput("Pass@123")
            compose.onNodeWithText("Log in").performClick()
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
        assertEquals("Masala Tea", ViewModelProvider(activity)[QrViewModel::class.java].stateFlowRef.value.selectedQRItem.name)
    }

    @Test
    fun theItemFormSubmitsItsSwitch() = home { activity ->
        compose.onNodeWithText("Items").performClick()
        waitFor("Samosa")
        compose.onNodeWithText("Samosa").performClick()
        compose.onNodeWithText("Edit").performClick()
        waitFor("Save item")
        compose.onAllNodesWithText("Save item").onLast().performClick()
        waitFor("Customers scan this code to pay for the item.")
        assertFalse(ViewModelProvider(activity)[QrViewModel::class.java].stateFlowRef.value.selectedQRItem.isEnableQRExpiration)
    }

    @Test
    fun aRefundAboveTheNetAmountIsRefusedOnTheScreen() = home {
        waitFor("Kiran Mehta")
        compose.onNodeWithText("Kiran Mehta").performClick()
        waitFor("Refund")
        compose.onAllNodes(hasSetTextAction()).onLast().performTextInput("999999")
        waitFor("The amount is more than can be refunded.")
        compose.onNodeWithText("Refund").assertIsNotEnabled()
    }

    @Test
    fun insightsAreReachedFromTheHome() = home {
        compose.onNodeWithText("More").performClick()
        compose.onNodeWithText("Earning insights").performClick()
        waitFor("Week total")
    }

    @Test
    fun aLargeTextSizeScalesText() {
        AppDataStore.setFontSize(GlobalContext.get().get(), Size.Large)
        launch { assertEquals(1.15f, compose.onNodeWithText("Next").fetchSemanticsNode().layoutInfo.density.fontScale) }
    }

    @Test
    fun aNewTokenWithTheHomeShowingReachesTheBackend() = home {
        Robolectric.buildService(FCMService::class.java).create().get().onNewToken("token-2")
        compose.waitUntil(10_000) { shadowOf(Looper.getMainLooper()).idle(); stub.fcmToken("MERCHANT1") == "token-2" }
    }
}
