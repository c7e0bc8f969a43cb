/*
 * Defines two display modes, each pairing an integer code with a label string resource.
 */
package insight

import app.resources.R

sealed class DisplayMode(private val code: Int, val labelRes: Int) {
    object AmountMode : DisplayMode(1, R.string.display_mode_amount)
    object CountMode : DisplayMode(2, R.string.display_mode_count)
}
