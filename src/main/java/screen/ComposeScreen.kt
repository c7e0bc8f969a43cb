package screen

import androidx.activity.result.ActivityResult
import androidx.compose.runtime.Composable
import onboarding.TutorialPageInfo

/**
 * The market's settings content (SettingsScreen for India): the tutorial pages, whether the
 * language choice shows, the app-settings launcher and the title link.
 */
interface ComposeScreen {
    fun getItems(): List<TutorialPageInfo>

    fun isVisible(): Boolean

    @Composable
    fun renderSettings(onResult: (ActivityResult) -> Unit)

    @Composable
    fun renderTitle()
}
