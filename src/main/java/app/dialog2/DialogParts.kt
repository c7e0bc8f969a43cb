package app.dialog2

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.statusBars
import androidx.compose.foundation.layout.windowInsetsTopHeight
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.window.SecureFlagPolicy
import app.theme.AppTheme

/** The edge of the window that a DialogHost slides its content in from. */
enum class DialogPosition { TOP, BOTTOM, LEFT, RIGHT }

/**
 * How a DialogHost shows its content: position is the edge it slides in from, showScrim draws
 * the dimming scrim, lightStatusBars asks for dark status-bar icons, statusBarColor and
 * navigationBarColor are the status-bar and navigation-bar colours while it shows, and
 * durationMillis is the length of the scrim fade.
 */
class DialogProperties(
    val position: DialogPosition = DialogPosition.BOTTOM,
    val securePolicy: SecureFlagPolicy = SecureFlagPolicy.Inherit,
    val dismissOnBackPress: Boolean = true,
    val dismissOnClickOutside: Boolean = true,
    val showScrim: Boolean = true,
    val lightStatusBars: Boolean = true,
    val statusBarColor: Color = Color.Transparent,
    val navigationBarColor: Color = Color.Transparent,
    val durationMillis: Long = 300L,
)

/** One row of an ActionDialog: its icon, its text and the id its click reports. */
data class ActionItem(val iconRes: Int, val textRes: Int, val id: Int)

/** The app's theme again inside a dialog's own window. */
@Composable
fun DialogTheme(content: @Composable () -> Unit) {
    MaterialTheme(colorScheme = AppTheme.colorScheme, content = content)
}

/** Keeps the caller's configuration, and with it the app's language, inside a popup window. */
@Composable
fun XScopeLanguageFixContent(content: @Composable () -> Unit) {
    val configuration = LocalContext.current.resources.configuration
    CompositionLocalProvider(LocalConfiguration provides configuration, content = content)
}

/** A spacer as tall as the status bar. */
@Composable
fun StatusBarSpacer(modifier: Modifier = Modifier) {
    Spacer(modifier.windowInsetsTopHeight(WindowInsets.statusBars))
}
