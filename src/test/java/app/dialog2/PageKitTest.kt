/*
 * Runs Compose UI tests under Robolectric for the shared building blocks that screens use:
 * CommonPage inside a NavHost, DialogContent, CommonConfirmDialog, the snackbar host with
 * replaceSnackbar, SyraTecBody and PinField. Each test sets content on the compose rule and acts
 * through semantics nodes found by text, tag or click action. It then checks the callbacks or what
 * is displayed.
 */
package app.dialog2

import androidx.compose.material.SnackbarHostState
import androidx.compose.material.Text
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.test.assertIsDisplayed
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.text.input.TextFieldValue
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.compose.rememberNavController
import app.compose.components.hostSnackbars
import app.compose.components.replaceSnackbar
import app.syratec.ui.SyraTecBody
import app.ui.compose.PinField
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.test.onNodeWithTag
import kotlinx.coroutines.launch
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.rules.ExternalResource
import org.junit.Test
import app.stopTheApp
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The shared page, dialog and feedback kit as screens use it. */
@RunWith(RobolectricTestRunner::class)
class PageKitTest {
    /** Outside the compose rule: the app's Koin stops after the rule's activity is destroyed. */
    @get:Rule(order = 0)
    val appKoin = object : ExternalResource() {
        override fun after() = stopTheApp()
    }

    @get:Rule(order = 1)
    val compose = createComposeRule()

    @Test
    fun commonPageShowsItsTitleAndItsBackIconPops() {
        // lateinit because the controller only exists once composition runs; the test then
        // navigates with it on the UI thread.
        lateinit var nav: androidx.navigation.NavHostController
        compose.setContent {
            nav = rememberNavController()
            NavHost(nav, startDestination = "first") {
                composable("first") { Text("First page") }
                composable("second") {
                    CommonPage(title = "Second page", titleIcon = app.R.drawable.app_icon) { Text("body") }
                }
            }
        }
        // Navigation runs on the UI thread, and the finder below waits for the new destination to
        // be composed.
        compose.runOnUiThread { nav.navigate("second") }
        compose.onNodeWithText("Second page").assertIsDisplayed()
        // the title bar's leading icon is the back button; the trailing one only balances it
        compose.onAllNodes(hasClickAction())[0].performClick()
        compose.onNodeWithText("First page").assertIsDisplayed()
    }

    @Test
    fun dialogContentShowsTitleAndBodyAndItsButtonDismisses() {
        // Counts dismiss calls, to show that the OK button fires onDismissRequest exactly once.
        var dismissed = 0
        compose.setContent {
            var shown by remember { mutableStateOf(true) }
            // Taking the dialog out of composition on dismiss is what lets the final
            // assertDoesNotExist pass.
            if (shown) {
                DialogContent(
                    onDismissRequest = { dismissed++; shown = false },
                    title = { Text("Session ended") },
                    body = { Text("Please sign in again.") }
                )
            }
        }
        compose.onNodeWithText("Session ended").assertIsDisplayed()
        compose.onNodeWithText("Please sign in again.").assertIsDisplayed()
        compose.onNodeWithText("OK").performClick()
        compose.waitForIdle()
        assertEquals(1, dismissed)
        compose.onNodeWithText("Session ended").assertDoesNotExist()
    }

    @Test
    fun confirmDialogCallsConfirmThenDismissAndCancelOnlyDismisses() {
        val calls = mutableListOf<String>()
        compose.setContent {
            CommonConfirmDialog(
                title = { Text("Delete item?") },
                onDismissRequest = { calls += "dismiss" },
                onConfirm = { calls += "confirm" }
            )
        }
        // The list records the order of calls, so a confirm that skipped or reordered the dismiss
        // would fail.
        compose.onNodeWithText("Confirm").performClick()
        assertEquals(listOf("confirm", "dismiss"), calls)
        calls.clear()
        compose.onNodeWithText("Cancel").performClick()
        assertEquals(listOf("dismiss"), calls)
    }

    @Test
    fun snackbarHostShowsTheMessageThatReplacesTheCurrentOne() {
        compose.setContent {
            val host = remember { SnackbarHostState() }
            val scope = rememberCoroutineScope()
            hostSnackbars(Modifier, host)
            // showSnackbar suspends while its message is up, so the second launch runs while
            // "first message" is showing, and "Saved" is expected on screen in its place.
            LaunchedEffect(Unit) {
                scope.launch { host.showSnackbar("first message") }
                scope.launch { replaceSnackbar(host, "Saved") }
            }
        }
        compose.onNodeWithText("Saved").assertIsDisplayed()
    }

    @Test
    fun theCollectResultLabelsItsTwoButtonsApart() {
        // Null data and two no-op callbacks are enough to render the body; only the two button
        // labels are checked.
        compose.setContent { SyraTecBody(null, {}, {}) }
        compose.onNodeWithText("Back").assertExists()
        compose.onNodeWithText("Pending requests").assertExists()
    }

    @Test
    fun pinFieldTakesDigitsOnlyUpToItsLength() {
        // The value lives outside composition as snapshot state, so each onTextFieldInput update
        // recomposes the field and the test can read it.
        var value by mutableStateOf(TextFieldValue(""))
        compose.setContent {
            PinField(text = value, onTextFieldInput = { value = it }, modifier = Modifier.testTag("pin"), maxLength = 4)
        }
        compose.onNodeWithTag("pin").performTextInput("12")
        // The letter is refused, leaving 12; then 34 fills the four places and the extra 5 is
        // dropped, giving 1234.
        compose.onNodeWithTag("pin").performTextInput("a")
        assertEquals("12", value.text)
        compose.onNodeWithTag("pin").performTextInput("34")
        compose.onNodeWithTag("pin").performTextInput("5")
        assertEquals("1234", value.text)
    }
}
