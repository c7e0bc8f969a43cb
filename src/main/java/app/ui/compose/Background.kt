/*
 * Draws a full-screen cropped background image, lays two vertical gradients over it, and then
 * draws the caller's content above them, all inside one Box.
 */
package app.ui.compose

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import app.R
import app.theme.BackgroundGradientBase
import app.theme.BackgroundGradientBottom
import app.theme.BackgroundGradientTop

@Composable
fun showBackground(content: @Composable () -> Unit) {
    // Box stacks its children in declaration order. The image ends up at the bottom, the full-size
    // gradient above it, the top-area gradient above that, and the content last.
    Box {
        // ContentScale.Crop scales the image to cover the whole box while keeping its aspect
        // ratio, and cuts off whatever overflows.
        Image(
            painterResource(R.drawable.background_image),
            contentDescription = "background image",
            modifier = Modifier.fillMaxSize(),
            contentScale = ContentScale.Crop
        )
        // full-size gradient over the image
        Spacer(
            Modifier
                .fillMaxSize()
                .background(
                    Brush.verticalGradient(
                        0f to BackgroundGradientBase,
                        1f to BackgroundGradientBottom
                    )
                )
        )

        // gradient over the upper part of the screen
        Spacer(
            Modifier
                .fillMaxWidth()
                .fillMaxHeight(.386f)
                .background(
                    Brush.verticalGradient(
                        0f to BackgroundGradientTop,
                        1f to BackgroundGradientBase
                    )
                )
        )
        // Called after all background layers so the content is drawn on top of them.
        content()
    }
}
