/*
 * Walks by touch through the sign-in route and the home's sections, checking every clickable node
 * on each screen it visits. tap checks the current screen before clicking. checkControls gathers
 * every node of the top window's semantics tree and scrolls to any control that lies outside the
 * window or is clipped. It then asserts the control's size and placement, and that no later
 * control covers its centre. Native graphics mode gives real text measurements, so layouts match a
 * device of this size.
 */
package com.lorsatix.maxbus.home.ui

import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isRoot
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.unit.toSize
import androidx.test.core.app.ActivityScenario
import app.BackendRule
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

/**
 * The ways in from the first start, by touch, on a phone of 360 by 740 dp with real text measures:
 * on each screen every control has a size, lies on the screen (after scrolling to it) and is not
 * under another control.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h740dp")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class ScreenWalkTest {
    /** Outside the compose rule: the backend stand-in for the whole test, and the app's Koin stopped last. */
    @get:Rule(order = 0)
    val backend = BackendRule()

    @get:Rule(order = 1)
    val compose = createEmptyComposeRule()

    /**
     * Set by the test before back is first used, because back reaches the activity through it.
     */
    private lateinit var scenario: ActivityScenario<MainActivity>

    private fun waitFor(text: String) =
        compose.waitUntil(10_000) { compose.onAllNodesWithText(text).fetchSemanticsNodes().isNotEmpty() }

    /** Checks the screen, then taps the control that shows [text], scrolled to if it must be. */
    private fun tap(text: String) {
        waitFor(text)
        checkControls(text)
        // Takes the first node that has the text and can be clicked, so a plain label with the
        // same text is skipped.
        val control = compose.onAllNodes(hasText(text) and hasClickAction())[0]
        // Scrolling fails for a node that is not inside a scrollable container, and that failure
        // is ignored.
        runCatching { control.performScrollTo() }
        control.performClick()
        compose.waitForIdle()
    }

    private fun back() {
        scenario.onActivity { it.onBackPressedDispatcher.onBackPressed() }
        compose.waitForIdle()
    }

    /** The controls of the top window (a dialog's, or the activity's). */
    private fun checkControls(screen: String) {
        compose.waitForIdle()
        // Each window has its own root, and the last root is taken as the top window.
        val root = compose.onAllNodes(isRoot()).fetchSemanticsNodes().last()
        // The window rectangle starts at 0,0 and spans the root's size in pixels.
        val window = Rect(0f, 0f, root.size.width.toFloat(), root.size.height.toFloat())
        val nodes = mutableListOf<SemanticsNode>()
        fun collect(node: SemanticsNode) { nodes += node; node.children.forEach(::collect) }
        collect(root)
        // Only nodes with a click action count as controls.
        val controls = nodes.filter { it.config.getOrNull(SemanticsActions.OnClick) != null }
        for (control in controls) {
            val where = "$screen: ${name(control)}"
            var node = control
            // A control that lies outside the window, or is clipped so its visible bounds are
            // smaller than its full size, is scrolled to and read again.
            if (!window.holds(node.boundsInWindow) || node.boundsInWindow.size != full(node).size) {
                // Matched by semantics id, since the same text may appear more than once.
                val scrolled = compose.onNode(SemanticsMatcher("id ${control.id}") { it.id == control.id })
                runCatching { scrolled.performScrollTo() }
                node = scrolled.fetchSemanticsNode()
            }
            val bounds = full(node)
            assertTrue("$where is 0 px", bounds.width > 0 && bounds.height > 0)
            // One pixel of slack allows for rounding at the window's edges.
            assertTrue("$where is off the screen at $bounds", window.inflate(1f).holds(bounds))
            // boundsInWindow is clipped by its parents while full is not, so equal sizes mean
            // nothing cuts the control off.
            assertTrue("$where is cut off at ${node.boundsInWindow}", node.boundsInWindow.size == bounds.size)
            // A control drawn after it, neither inside nor around it, would take the touch at its centre
            val ancestors = generateSequence(control.parent) { it.parent }.map { it.id }.toSet()
            // Only controls after this one in the depth-first list are checked, and ancestors and
            // descendants are excluded because nesting is not covering. For example, a button
            // whose centre lies inside the bounds of a later sibling fails.
            val cover = controls.drop(controls.indexOf(control) + 1).firstOrNull {
                it.id !in ancestors && control.id !in generateSequence(it.parent) { p -> p.parent }.map { p -> p.id } &&
                    it.boundsInWindow.contains(node.boundsInWindow.center)
            }
            assertTrue("$where is under ${cover?.let(::name)}", cover == null)
        }
    }

    private fun name(node: SemanticsNode) =
        "control ${node.id} ${node.config.getOrNull(SemanticsProperties.Text) ?: node.config.getOrNull(SemanticsProperties.ContentDescription).orEmpty()}"

    private fun Rect.holds(other: Rect) =
        left <= other.left && top <= other.top && right >= other.right && bottom >= other.bottom

    /**
     * Position plus the unclipped size, unlike boundsInWindow.
     */
    private fun full(node: SemanticsNode) = Rect(node.positionInWindow, node.size.toSize())

    @Test
    fun everyControlOnTheWaysInFromTheFirstStartIsReachedByATouch() {
        scenario = ActivityScenario.launch(MainActivity::class.java)
        scenario.use {
            // Goes through the tutorial's pages, then the login options in turn.
            repeat(3) { tap("Next") }
            tap("Log in with e-mail")
            tap("Log in with user ID")
            waitFor("Organisation ID")
            listOf("ORG001", "MERCHANT1", "Pass@123").forEachIndexed { i, value ->
                compose.onAllNodes(hasSetTextAction())[i].performTextInput(value)
            }
            tap("Log in")
            tap("Confirm")
            waitFor("Kiran Mehta")
            tap("Kiran Mehta")
            waitFor("Refund the full amount")
            // Screens that tap does not check before leaving are checked here by name before back.
            checkControls("transaction")
            back()
            tap("Items")
            tap("Masala Tea")
            waitFor("Customers scan this code to pay for the item.")
            checkControls("item")
            back()
            tap("Manage items")
            waitFor("Select all")
            checkControls("manage items")
            back()
            tap("Add item")
            waitFor("Item details")
            checkControls("add item")
            back()
            tap("QR code")
            tap("Inbox")
            tap("More")
            // Each More row is opened, checked and closed with back, returning to More before the
            // next row.
            for (row in listOf("Personal information", "Voice prompts", "Language and text size", "Earning insights", "Report PIN", "Seller mode")) {
                tap(row)
                checkControls(row)
                back()
            }
            tap("Home")
            // The seller-mode switch opens its dialog
            compose.onAllNodes(hasClickAction())[0].performClick()
            waitFor("Start seller mode?")
            // tap checks the dialog's controls before Cancel closes it.
            tap("Cancel")
        }
    }
}
