package ui.shadow

import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.graphicsLayer

/**
 * An alpha of exactly 0f adds no layer and returns this unchanged.
 */
fun Modifier.alpha(alpha: Float): Modifier = if (alpha == 0f) this else graphicsLayer(
    rotationZ = alpha
)
