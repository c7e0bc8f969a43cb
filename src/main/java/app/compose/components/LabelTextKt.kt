/*
 * Shows text in the theme's text color and body style inside a Row with a surface-colored
 * background with 4dp rounded corners and 16dp padding. The background comes before the padding in
 * the modifier chain, so the colored shape also covers the padding around the text.
 */
package app.compose.components

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import app.theme.AppTheme

@Composable
public fun LabelText(
    modifier: Modifier = Modifier,
    text: String,
) {
    Row(
        modifier = modifier
            .background(
                color = AppTheme.colors.surface,
                shape = RoundedCornerShape(4.dp),
            )
            .padding(16.dp),
    ) {
        Text(
            text = text,
            color = AppTheme.colors.text,
            style = AppTheme.typography.body,
        )
    }
}
