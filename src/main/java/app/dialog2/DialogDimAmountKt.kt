/*
 * Sets the dim amount of the window that hosts the current view, once per view, using
 * DialogWindowResolver to find that window.
 */
package app.dialog2

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.platform.LocalView

@Composable
fun DialogWindowResolver.fixDialogDimAmount(dimAmount: Float = 0.5f) {
    val currentView = LocalView.current
    LaunchedEffect(currentView) {
        // Any failure while reading or writing the window attributes is caught and dropped.
        runCatching {
            val dialogWindow =
                currentView.getDialogWindow()
                    ?: return@LaunchedEffect
            dialogWindow.attributes = dialogWindow.attributes.apply {
                this.dimAmount = dimAmount
            }
        }
    }
}
