package app.compose.components

import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.graphics.Color

/** The colours of a switch's thumb and track in its states. */
interface SwitchColors {
    @Composable
    fun thumbColor(checked: Boolean): State<Color>

    @Composable
    fun trackColor(checked: Boolean): State<Color>

    @Composable
    fun switchColor(enabled: Boolean, pressed: Boolean, checked: Boolean): State<Color>
}
