/*
 * Opens the system app-details settings page for this app when a composable's flag turns true, and
 * passes the activity result back through the caller's callback.
 */
package app.platform

import android.content.Intent
import android.net.Uri
import android.provider.Settings
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.ActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.platform.LocalContext

object PermissionLauncher {
    @Composable
    fun requestPermission(
        enabled: Boolean,
        onResult: (ActivityResult) -> Unit,
    ) {
        val launcher =
            rememberLauncherForActivityResult(
                contract = ActivityResultContracts.StartActivityForResult(),
                onResult = onResult,
            )
        val context = LocalContext.current

        // Keyed on enabled, so the effect reruns only when the flag changes and not on every
        // recomposition; a false value launches nothing.
        LaunchedEffect(enabled) {
            if (!enabled) {
                return@LaunchedEffect
            }

            val intent =
                Intent(Settings.ACTION_SETTINGS).apply {
                    // This overwrites the action given to the constructor, so the intent that is
                    // launched carries the app-details action and a package URI naming this app.
                    action = Settings.ACTION_APPLICATION_DETAILS_SETTINGS
                    data = Uri.fromParts("package", context.packageName, null)
                }
            launcher.launch(intent)
        }
    }
}
