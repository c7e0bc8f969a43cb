package app.compose.components

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier

/**
 * Holds a composable lambda that shows the Lottie loader centered in the available space.
 */
@Suppress("ClassName")
internal object ComposableSingletons {
    /**
     * Held as a val in an object, so every caller shares this one lambda instance.
     */
    val contentLambda: @Composable () -> Unit = {
        Box(
            Modifier.fillMaxSize(),
            contentAlignment = Alignment.Center,
        ) {
            drawLottieLoader()
        }
    }
}
