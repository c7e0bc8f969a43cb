/*
 * Provides the settings-related pieces of a ComposeScreen: three tutorial page entries, a dialog
 * whose settings button starts a permission request, and a clickable title that navigates to a web
 * view. renderSettings uses a saveable flag as a one-shot trigger. Tapping the button sets it, and
 * PermissionLauncher is enabled while it is true. The result callback clears the flag before
 * passing the ActivityResult on.
 */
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
import app.routes.AppRoute
import app.R
import onboarding.TutorialPageInfo
import screen.ComposeScreen

/**
 * [ComposeScreen] implementation for Settings.
 */
class SettingsScreen : ComposeScreen {

    /**
     * Each call builds a new list of three entries. The third entry passes 0.dp where the other
     * two pass 16.dp.
     */
    override fun getItems(): List<TutorialPageInfo> {
        return listOf(
            TutorialPageInfo(R.drawable.ic_privacy_policy, 16.dp, R.string.privacy_policy, R.string.privacy_policy_description),
            TutorialPageInfo(R.drawable.ic_about, 16.dp, R.string.about_screen_title_string, R.string.about_screen_description),
            TutorialPageInfo(R.drawable.ic_info, 0.dp, R.string.info_title, R.string.info_description)
        )
    }
    override fun isVisible() = true

    @Composable
    override fun renderSettings(onResult: (ActivityResult) -> Unit) {

        // rememberSaveable keeps a pending request across recreation such as rotation, so a tap is
        // not lost before the launcher runs.
        val openSettings = rememberSaveable { mutableStateOf(false) }
        fun setSettingsFlag(state: MutableState<Boolean>, value: Boolean) {
            state.value = value
        }
        DialogContent(
            onDismissRequest = {},
            title = {},
            body = {},
            buttons = {
                Text(
                    text = stringResource(R.string.settings),
                    modifier = Modifier.clickable { setSettingsFlag(openSettings, true) }
                )
            }
        )

        // Clearing the flag before forwarding the result turns enabled back to false, so the
        // launcher is not left enabled after one request; another request needs a new tap.
        PermissionLauncher.requestPermission(
            enabled = openSettings.value,
            onResult = { result ->
                setSettingsFlag(openSettings, false)
                onResult(result)
            },
        )
    }
    @Composable
    override fun renderTitle() {
        // The controller is read here, during composition, and captured by the click lambda below.
        val navController = LocalNavControllerProvider.getNavController()
        val newToBank = stringResource(R.string.new_to_bank)
        Text(
            text = newToBank,
            modifier = Modifier.clickable {
                openProductPage(navController, newToBank)
            }
        )
    }

    /**
     * Navigates to the WebView route with a fixed page address, passing the title text along as
     * the second argument.
     */
    private fun openProductPage(navController: NavController, newToBank: String) {
        AppRoute.WebView.navigate(
            navController,
            "https://www.bank.example/in/sme/day-to-day/collections/overview",
            newToBank
        )
    }
}
