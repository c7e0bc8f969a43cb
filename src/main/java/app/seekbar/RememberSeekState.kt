package app.seekbar

import androidx.compose.runtime.Composable
import androidx.compose.runtime.saveable.rememberSaveable

/** A seek state over 0..steps starting at value, kept across configuration changes. */
@Composable
fun rememberSeekState(steps: Int, value: Int): IntSeekState =
    rememberSaveable(saver = IntSeekState.saver) { IntSeekState(steps, value) }
