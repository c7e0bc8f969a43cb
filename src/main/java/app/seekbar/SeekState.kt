package app.seekbar

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.setValue

/** The position of a SeekBar: a value from 0 to steps, kept in Compose state. */
abstract class SeekState(value: Int) {
    var value by mutableIntStateOf(value)

    abstract val steps: Int

    val fraction: Float get() = value / steps.toFloat()
}
