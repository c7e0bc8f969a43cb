/*
 * Provides two composable lambdas for a loading indicator: spinnerContent centres a circular
 * progress spinner inside 16 dp of padding, and iconContent draws that same lambda inside a
 * rounded, elevated card.
 */
package app.dialog2

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.CircularProgressIndicator
import androidx.compose.material.Surface
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

object LoadingPlaceholders {
    val spinnerContent: @Composable () -> Unit = {
        Box(
            modifier = Modifier.padding(16.dp),
            contentAlignment = Alignment.Center
        ) {
            CircularProgressIndicator()
        }
    }
    /**
     * Calls DialogWindowResolver.fixDialogDimAmount(0f) each time this lambda composes, before the
     * card is drawn; spinnerContent becomes the card's body.
     */
    val iconContent: @Composable () -> Unit = {
        DialogWindowResolver.fixDialogDimAmount(0f)
        Surface(
            modifier = Modifier,
            shape = RoundedCornerShape(8.dp),
            contentColor = Color.Black,
            elevation = 8.dp,
            content = spinnerContent
        )
    }
}
