package app.navigation

import androidx.activity.result.ActivityResult
import androidx.compose.foundation.clickable
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.navigation.NavController
import app.platform.LocalNavControllerProvider
import app.platform.PermissionLauncher
import app.dialog2.DialogContent
import app.links.Routes.Links
import app.resources.Res
import app.navigation.SettingsButton

/**
 * [SettingsContent] implementation for Settings.
 */
class SettingsScreen : app.ui.compose.SettingsContent {

    override fun getItems(): List<SettingsButton> {
        return listOf(
            SettingsButton(Res.drawable.ic_privacy_policy, 16.dp, Res.string.privacy_policy, Res.string.privacy_policy_description),
            SettingsButton(Res.drawable.ic_about, 16.dp, Res.string.about_screen_title_string, Res.string.about_screen_description),
            SettingsButton(Res.drawable.ic_info, 0.dp, Res.string.info_title, Res.string.info_description)
        )
    }
    override fun isVisible() = true

    @Composable
    override fun renderSettings(onResult: (ActivityResult) -> Unit) {

        // rememberSaveable keeps a pending click across configuration changes, so the permission
        // request is not lost when the activity is recreated.
        val openSettings = rememberSaveable { mutableStateOf(false) }
        fun setSettingsFlag(state: MutableState<Boolean>, value: Boolean) {
            state.value = value
        }
        DialogContent(
            onDismiss = {},
            title = {},
            text = {},
            content = {
                Text(
                    text = stringResource(Res.string.settings),
                    modifier = Modifier.clickable { setSettingsFlag(openSettings, true) }
                )
            }
        )

        // The permission request is driven by openSettings.value, so it is made only after the
        // Settings text has been clicked.
        PermissionLauncher.requestPermission(
            isPermissionDialogNeeded = openSettings.value,
            onResult = { result ->
                setSettingsFlag(openSettings, false)
                onResult(result)
            },
        )
    }
    @Composable
    override fun renderTitle() {
        val navController = LocalNavControllerProvider.getNavController()
        // The resolved label is captured once and used both as the visible text and as the title
        // passed to the opened link.
        val newToBank = stringResource(Res.string.new_to_bank)
        Text(
            text = newToBank,
            modifier = Modifier.clickable {
                openProductPage(navController, newToBank)
            }
        )
    }

    private fun openProductPage(navController: NavController, newToBank: String) {
        Links.open(
            navController,
            "https://www.bank.example/in/sme/day-to-day/collections/overview",
            newToBank
        )
    }
}
