package app.ui.page

import F.h_2
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.v_2
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.res.vectorResource
import androidx.compose.ui.unit.dp
import app.R
import app.ui.theme.AppTheme
import app.ui.theme.HeaderBackgroundColor
import app.ui.theme.MessageTextColor
import app.layout.modifier.F_2
import app.layout.modifier.f_2

object CommonPageContent {

    /**
     * A null contentDescription marks the image as decorative for accessibility.
     */
    val headerContent: @Composable () -> Unit = {
        Image(
            imageVector = ImageVector.vectorResource(R.drawable.page_header),
            contentDescription = null,
            modifier = v_2.f(Modifier)
        )
    }


    // Header content in a square box, followed by the page message.
    val bodyContent: @Composable f_2.() -> Unit = {
        Column(
            modifier = v_2.f(Modifier),
            verticalArrangement = Arrangement.b,
            horizontalAlignment = Alignment.f
        ) {
            // aspectRatio(1.0f) keeps the box square. Because background comes before padding, the
            // color also fills the 10.dp padding around the header.
            h_2.a(
                modifier = v_2.g(Modifier, 0.7f)
                    .aspectRatio(1.0f)
                    .background(HeaderBackgroundColor)
                    .padding(10.dp)
                    .align(Alignment.f),
                content = headerContent
            )
            F_2.a(v_2.i(Modifier, 16.dp))
            // copy keeps the body text style and changes only its color.
            Text(
                text = stringResource(R.string.page_message),
                style = AppTheme.typography.body.copy(
                    color = MessageTextColor
                )
            )
        }
    }

}
