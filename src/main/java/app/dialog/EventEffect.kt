package app.dialog

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import kotlinx.coroutines.flow.FlowCollector

@Composable
fun BaseViewModel.collectEvent(collector: FlowCollector<SessionEvent>) {
    // Keyed on Unit, so collection starts once on entering composition and stops on leaving.
    LaunchedEffect(Unit) {
        sessionEvents.collect(collector)
    }
}
