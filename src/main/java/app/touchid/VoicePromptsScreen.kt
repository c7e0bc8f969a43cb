/*
 * Shows two switches whose changes all go to SettingsViewModel as intents; the screen reads the
 * view-model's state back to set the switches and to decide whether the permission dialog shows.
 * Turning voice prompts on first checks whether this app is among the enabled notification
 * listeners. If it is not, the screen sends a ready intent instead of the new value. While the
 * state asks for the dialog, confirming opens the system's notification-listener settings and
 * dismissing sends the other ready intent.
 */
package app.touchid

import android.content.Intent
import android.provider.Settings
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.core.app.NotificationManagerCompat
import androidx.lifecycle.viewmodel.compose.viewModel
import app.R
import app.compose.components.DlsSwitch
import app.dialog2.CommonConfirmDialog
import app.dialog2.CommonPage
import app.platform.LocalNavControllerProvider

/**
 * Voice prompts for received payments (read from the bank's payment notifications, which needs
 * notification access) and the seller-mode sound.
 */
@Composable
fun VoicePromptsScreen(viewModel: SettingsViewModel = viewModel()) {
    val state by viewModel.stateFlowRef.collectAsState()
    val context = LocalContext.current
    val navController = LocalNavControllerProvider.getNavController()
    CommonPage(title = stringResource(R.string.voice_prompts_title), onBackClick = { navController.popBackStack() }) {
        SwitchRow(stringResource(R.string.voice_prompts_switch), state.isVoicePromptsEnable) { enabled ->
            val granted = context.packageName in NotificationManagerCompat.getEnabledListenerPackages(context)
            // Only turning on without access takes this path; turning off, or turning on with
            // access already given, sends the new value straight through.
            if (enabled && !granted) {
                viewModel.sendIntent(EnableTouchIdState.ReadyState(secondFlag = false, firstFlag = true))
            } else {
                viewModel.sendIntent(EnableTouchIdState.DisabledState(enabled))
            }
        }
        SwitchRow(stringResource(R.string.seller_mode_sound_switch), state.isSoundForSellerModeEnable) {
            viewModel.sendIntent(EnableTouchIdState.EnabledState(it))
        }
    }
    if (state.isShowRequestVoicePromptsPermissionDialog) {
        CommonConfirmDialog(
            title = { Text(stringResource(R.string.voice_prompts_permission_title)) },
            body = { Text(stringResource(R.string.voice_prompts_permission_text)) },
            onDismissRequest = { viewModel.sendIntent(EnableTouchIdState.ReadyState(secondFlag = true, firstFlag = false)) },
            onConfirm = { context.startActivity(Intent(Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS)) },
        )
    }
}

@Composable
private fun SwitchRow(label: String, checked: Boolean, onCheckedChange: (Boolean) -> Unit) {
    Row(
        Modifier.fillMaxWidth().padding(horizontal = 16.dp, vertical = 12.dp),
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.CenterVertically
    ) {
        // weight(1f) gives the label the width the switch leaves, so a long label wraps instead of
        // pushing the switch off the row.
        Text(label, Modifier.weight(1f))
        DlsSwitch(checked = checked, onCheckedChange = onCheckedChange)
    }
}
