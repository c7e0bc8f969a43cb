package app.dialog2

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Button
import androidx.compose.material3.LocalContentColor
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

/** A filled button whose label the caller composes, across the page with 16dp around it. */
@Composable
fun PrimaryButton(
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
    enabled: Boolean = true,
    content: @Composable RowScope.() -> Unit
) {
    Button(onClick = onClick, modifier = modifier.fillMaxWidth().padding(16.dp), enabled = enabled) {
        // Labels written with the material (2) Text read that library's content colour
        CompositionLocalProvider(androidx.compose.material.LocalContentColor provides LocalContentColor.current) { content() }
    }
}
