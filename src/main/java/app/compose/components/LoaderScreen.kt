/*
 * Shows a modal dialog holding an endlessly looping Lottie animation for as long as the caller's
 * flag is true, with the dialog's content drawn by the internal loader composable.
 */
package app.compose.components

import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.window.DialogProperties
import app.animations.R
import app.util.log
import com.airbnb.lottie.compose.LottieAnimation
import com.airbnb.lottie.compose.LottieCancellationBehavior
import com.airbnb.lottie.compose.LottieCompositionSpec
import com.airbnb.lottie.compose.LottieConstants
import com.airbnb.lottie.compose.animateLottieCompositionAsState
import com.airbnb.lottie.compose.rememberLottieComposition

@Composable
fun showLoader(isShowing:Boolean,tag: String=""){

    log("DLSLoaderCompose", "isShowing:$isShowing")
    // When the flag is false nothing is composed, so recomposing with false removes any dialog
    // already on screen.
    if(isShowing){
        // The loader cannot be dismissed by the user
        androidx.compose.ui.window.Dialog(
            { },
            DialogProperties(dismissOnBackPress = false, dismissOnClickOutside = false),
            {
                drawLottieLoader()
            }
        )
    }
}

@Composable
internal fun drawLottieLoader() {
    val composition by rememberLottieComposition(LottieCompositionSpec.RawRes(R.raw.loader))
    // Progress loops without end, and on cancellation the current loop is allowed to finish rather
    // than stopping mid-frame.
    val progress by animateLottieCompositionAsState(
        composition = composition,
        iterations = LottieConstants.IterateForever,
        cancellationBehavior = LottieCancellationBehavior.OnIterationFinish
    )
    LottieAnimation(
        composition = composition,
        progress = { progress }
    )
}
