/*
 * Scales uniformly; a factor of exactly 1f returns the modifier unchanged and adds no layer.
 */
package ui.shadow

import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.graphicsLayer

fun Modifier.scale(scale: Float): Modifier = if (scale == 1f) this else graphicsLayer(
    scaleX = scale, scaleY = scale
)
