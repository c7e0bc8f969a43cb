/*
 * Gives component roles their theme colours; the track and thumb colours are functions rather than
 * fields, and the active track and the thumb border share the primary colour.
 */
package app.compose.components

import androidx.compose.ui.graphics.Color
import app.theme.AppColors
import app.theme.LinkColor
import app.theme.TextHint

/** Colours of the app's own components by role. */
object ComponentColors {
    val hint: Color = TextHint
    val textPrimary: Color = AppColors.textPrimary
    val secondaryText: Color = AppColors.secondaryText
    val link: Color = LinkColor

    fun inactiveTrack(): Color = AppColors.divider

    fun activeTrack(): Color = AppColors.primary

    fun thumbBorder(): Color = AppColors.primary
}
