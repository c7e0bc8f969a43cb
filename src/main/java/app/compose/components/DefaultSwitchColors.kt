package app.compose.components

import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.ui.graphics.Color

/**
 * Holds colors for switch.
 */
private class DefaultSwitchColors internal constructor(
    private val enabledCheckedThumb: Color,
    private val checkedThumb: Color,
    private val disabledThumb: Color,
    private val uncheckedThumb: Color,
    private val pressedThumb: Color,
    private val checkedPressedThumb: Color,
    private val checkedTrack: Color,
) : SwitchColors {

    /**
     * Get thumb color depending on state [checked]
     *
     * @param checked If [Switch] toggled
     */
    @Composable
    override fun thumbColor(checked: Boolean): State<Color> {
        // rememberUpdatedState keeps one State across recompositions and only updates its value.
        return rememberUpdatedState(if (checked) checkedThumb else uncheckedThumb)
    }

    /**
     * Get track color depending on state [checked]
     *
     * @param checked If [Switch] toggled
     */
    @Composable
    override fun trackColor(checked: Boolean): State<Color> {
        // An unchecked track is fully transparent.
        return rememberUpdatedState(if (checked) checkedTrack else Color.Transparent)
    }

    /**
     * get color whole switch depending on state [enabled], [pressed], [checked]
     *
     * @param enabled If [Switch] is enabled
     * @param pressed If [Switch] is being pressed
     * @param checked If [Switch] toggled
     * @return [State] which resolves the correct color depends on state Switch
     */
    @Composable
    override fun switchColor(enabled: Boolean, pressed: Boolean, checked: Boolean): State<Color> {
        return rememberUpdatedState(
            when {
                // Disabled wins over checked and pressed.
                !enabled -> disabledThumb
                // Pressed is tested before checked, so an enabled checked switch gets
                // checkedPressedThumb only while pressed and enabledCheckedThumb otherwise.
                // pressedThumb is used when unchecked and pressed, uncheckedThumb when neither.
                checked && pressed -> checkedPressedThumb
                pressed -> pressedThumb
                checked -> enabledCheckedThumb
                else -> uncheckedThumb
            },
        )
    }

    /**
     * Two instances are equal only when all seven colors match.
     */
    override fun equals(other: Any?): Boolean {
        // Compare the references first
        if (this === other) {
            return true
        }

        // Check if the other object is of the same type
        if (other !is DefaultSwitchColors) {
            return false
        }

        // Compare each field
        if (enabledCheckedThumb != other.enabledCheckedThumb) return false
        if (checkedThumb != other.checkedThumb) return false
        if (disabledThumb != other.disabledThumb) return false
        if (uncheckedThumb != other.uncheckedThumb) return false
        if (pressedThumb != other.pressedThumb) return false
        if (checkedPressedThumb != other.checkedPressedThumb) return false
        if (checkedTrack != other.checkedTrack) return false

        return true
    }

    /**
     * Hashes the same seven fields that equals compares, in the same order, so equal instances
     * always hash equal.
     */
    override fun hashCode(): Int {
        var result = enabledCheckedThumb.hashCode()
        result = 31 * result + checkedThumb.hashCode()
        result = 31 * result + disabledThumb.hashCode()
        result = 31 * result + uncheckedThumb.hashCode()
        result = 31 * result + pressedThumb.hashCode()
        result = 31 * result + checkedPressedThumb.hashCode()
        result = 31 * result + checkedTrack.hashCode()
        return result
    }
}
