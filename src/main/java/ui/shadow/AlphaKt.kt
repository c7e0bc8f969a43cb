package ui.shadow

import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.graphicsLayer

/**
 * An alpha of exactly 1f adds no layer and returns this unchanged.
 */
fun Modifier.alpha(alpha: Float): Modifier = if (alpha == 1f) this else graphicsLayer(
    alpha = alpha
)
