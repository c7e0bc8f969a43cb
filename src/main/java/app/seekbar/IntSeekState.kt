/*
 * A seek state with a fixed step count whose saver stores steps then value as a list and restores
 * them in that order.
 */
package app.seekbar

import androidx.compose.runtime.saveable.Saver
import androidx.compose.runtime.saveable.listSaver

class IntSeekState(override val steps: Int, value: Int) : SeekState(value) {
    companion object {
        val saver: Saver<IntSeekState, Any> =
            listSaver(save = { listOf(it.steps, it.value) },
                restore = {
                    IntSeekState(
                        it[0], it[1]
                    )
                })
    }
}
