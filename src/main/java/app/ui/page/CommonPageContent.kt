/*
 * Holds two reusable composable lambdas for a common page: a full-width vector header image, and a
 * centred column that places that header inside a square tinted box above the page message.
 * bodyContent calls headerContent directly, so changing the header changes both.
 */
package app.ui.page

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.res.vectorResource
import androidx.compose.ui.unit.dp
import app.R
import app.theme.AppTheme
import app.theme.HeaderBackgroundColor
import app.theme.MessageTextColor

object CommonPageContent {

    val headerContent: @Composable () -> Unit = {
        Image(
            imageVector = ImageVector.vectorResource(R.drawable.page_header),
            contentDescription = null,
            modifier = Modifier.fillMaxWidth()
        )
    }


    // Header content in a square box, followed by the page message.
    val bodyContent: @Composable ColumnScope.() -> Unit = {
        Column(
            modifier = Modifier.fillMaxWidth(),
            verticalArrangement = Arrangement.Center,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // The box takes 70% of the available width, and aspectRatio(1.0f) makes its height
            // equal, so a 300 dp wide column gives a 210 x 210 dp square; background comes before
            // padding, so the 10 dp inset stays tinted.
            Box(
                modifier = Modifier.fillMaxWidth(0.7f)
                    .aspectRatio(1.0f)
                    .background(HeaderBackgroundColor)
                    .padding(10.dp)
                    .align(Alignment.CenterHorizontally)
            ) { headerContent() }
            // Keeps 16 dp between the square and the message.
            Spacer(Modifier.height(16.dp))
            // Copies the theme body style so only the colour changes.
            Text(
                text = stringResource(R.string.page_message),
                style = AppTheme.typography.body.copy(
                    color = MessageTextColor
                )
            )
        }
    }

}
