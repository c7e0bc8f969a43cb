/*
 * Drives SellerModeViewModel through its BaseViewModel plumbing under Robolectric. Intents go in
 * with sendIntent, the main looper is idled so the queued work runs, and the test reads
 * stateFlowRef and the collected sessionEvents. The second test sends two intents back to back and
 * checks that the final state reflects both, in order.
 */
package app.dialog

import app.seller.ModeState
import app.seller.SellerModeEvent
import app.seller.SellerModeViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.launch
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Test
import app.stopTheApp
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowLooper

/** The intent queue: sendIntent, reduce, emitState and a session event, through a real subclass. */
@RunWith(RobolectricTestRunner::class)
class BaseViewModelTest {
    @After
    fun stopTheAppsKoin() = stopTheApp()


    @Test
    fun intentBecomesStateAndSessionEvent() {
        val vm = SellerModeViewModel(RuntimeEnvironment.getApplication())
        assertFalse(vm.stateFlowRef.value.isInSellerMode)
        val events = mutableListOf<SellerModeEvent>()
        // Collecting starts before sendIntent, so the event that the intent causes is recorded.
        vm.viewModelScope.launch { vm.sessionEvents.collect { events += it } }

        vm.sendIntent(ModeState.ModeIdle)
        ShadowLooper.idleMainLooper()

        assertTrue(vm.stateFlowRef.value.isInSellerMode)
        assertEquals(listOf(SellerModeEvent.Enable), events)
    }

    @Test
    fun intentsAreReducedInOrderAgainstTheLatestState() {
        val vm = SellerModeViewModel(RuntimeEnvironment.getApplication())
        // This first idle lets any start-up work of the view model finish before the two intents
        // are queued.
        ShadowLooper.idleMainLooper()
        vm.sendIntent(ModeState.ModeEnabled(true))
        vm.sendIntent(ModeState.ModeIdle)
        ShadowLooper.idleMainLooper()

        // the second intent saw the dialog flag the first one set
        assertTrue(vm.stateFlowRef.value.isShowStartSellerModeDialog)
        assertTrue(vm.stateFlowRef.value.isInSellerMode)
    }
}
