package app.dialog

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import kotlinx.coroutines.flow.FlowCollector

@Composable
fun <E : SessionEvent> BaseViewModel<*, *, out E>.collectEvent(collector: FlowCollector<E>) {
    // Keyed on Unit, so collection starts once on entering composition and stops on leaving.
    LaunchedEffect(Unit) {
        sessionEvents.collect(collector)
    }
}

/** Hands each session event of the view model to onEvent while the caller is composed. */
@Composable
fun <E : SessionEvent> EventEffect(viewModel: BaseViewModel<*, *, out E>, onEvent: suspend (E) -> Unit) {
    viewModel.collectEvent { event -> onEvent(event) }
}
