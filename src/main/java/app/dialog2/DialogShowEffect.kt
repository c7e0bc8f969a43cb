/*
 * Animates the scrim toward the target for the current visibility, and once the duration has
 * passed with the content hidden, asks the caller to dismiss the dialog.
 */
package app.dialog2

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector4D
import androidx.compose.animation.core.tween
import androidx.compose.runtime.MutableState
import androidx.compose.ui.graphics.Color
import kotlinx.coroutines.delay

internal suspend fun DialogShowEffect(
    properties: DialogProperties,
    animatable: Animatable<Color, AnimationVector4D>,
    onDismissRequest: () -> Unit,
    isAnimateLayout: MutableState<Boolean>,
) {
    if (properties.showScrim) {
        // Visible content targets black at 0.45 alpha; hidden content fades back to transparent.
        animatable.animateTo(
            if (readAnimateLayout(isAnimateLayout)) Color.Black.copy(alpha = 0.45f) else Color.Transparent,
            animationSpec = tween(durationMillis = properties.durationMillis.toInt())
        )
    } else {
        // Without a scrim, waits the same duration, so dismissal is delayed just as long as with
        // one.
        delay(properties.durationMillis)
    }
    // Reached only if a newer key has not cancelled this run, so a show run never dismisses.
    if (!readAnimateLayout(isAnimateLayout)) {
        onDismissRequest()
    }
}
