package com.lorsatix.maxbus.home.ui

import android.Manifest
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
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
}
