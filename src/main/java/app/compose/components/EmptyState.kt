/*
 * Centres an image above a message inside the caller's Column; as a ColumnScope extension, it can
 * only be called there, and it takes the column's leftover height through weight(1f).
 */
package app.compose.components

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import app.theme.AppTheme
import app.theme.TextSecondary

/** An illustration with a message, filling the space left in the column. */
@Composable
fun ColumnScope.EmptyState(painter: Painter, message: String) {
    // fillMaxWidth and weight(1f) claim the full width and the remaining height of the parent
    // column, and the 24dp padding is then applied inside that area.
    Column(
        modifier = Modifier.fillMaxWidth().weight(1f).padding(24.dp),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // A null contentDescription makes the image decorative, so accessibility services read
        // only the message.
        Image(painter = painter, contentDescription = null)
        // The 16dp top padding separates the text from the image, and centred alignment keeps
        // wrapped lines centred too.
        Text(
            text = message,
            modifier = Modifier.padding(top = 16.dp),
            color = TextSecondary,
            textAlign = TextAlign.Center,
            style = AppTheme.typography.emptyMessage
        )
    }
}
