package app.ui.compose

import F.k0_2
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.c
import androidx.compose.foundation.layout.f
import androidx.compose.foundation.layout.h
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import app.R
import app.ui.theme.BackgroundGradientBase
import app.ui.theme.BackgroundGradientBottom
import app.ui.theme.BackgroundGradientTop

/**
 * Emits the background image, a full-size gradient, a second gradient sized with .386f, then the
 * caller's content, in that order.
 */
@Composable
fun showBackground(content: @Composable () -> Unit) {
    k0_2.a {
        Image(
            painterResource(R.drawable.background_image),
            contentDescription = "background image",
            modifier = Modifier.f(),
            contentScale = ContentScale.a()
        )
        // full-size gradient over the image
        Spacer(
            Modifier
                .f()
                .background(
                    Brush.c(
                        0f to BackgroundGradientBase,
                        1f to BackgroundGradientBottom
                    )
                )
        )

        // gradient over the upper part of the screen
        Spacer(
            Modifier
                .h()
                .c(.386f)
                .background(
                    Brush.c(
                        0f to BackgroundGradientTop,
                        1f to BackgroundGradientBase
                    )
                )
        )
        // Called after the image and both gradient layers, so the caller's content is emitted
        // last.
        content()
    }
}
