package app.dialog2

import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.ui.platform.LocalContext
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.collectAsState
import androidx.lifecycle.viewmodel.compose.viewModel
import app.launch.LaunchViewModel
import android.content.Context
import android.content.res.Configuration
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.Density
import app.region.Size

/**
 * The whole app's content in the chosen language (resolveLocalizedContext's configuration, applied to
 * the activity's resources so that screens keep the activity as their context) and text size (the
 * font scale, in the density and in the activity's resources).
 */
@Composable
fun ProvideContent(
    content: @Composable () -> Unit
) {
    val localized = resolveLocalizedContext().resources.configuration
    val activity = LocalContext.current
    val fontSize = viewModel<LaunchViewModel>().stateFlowRef.collectAsState().value.fontSize
    val fontScale = fontScales.getValue(fontSize)
    // Applied once per chosen locale and text size, not on every change of the launch state; the
    // activity's resources carry both to every window of the app, dialogs included.
    val configuration = remember(localized.locales, fontScale) {
        val chosen = Configuration(localized).apply { this.fontScale = fontScale }
        @Suppress("DEPRECATION")
        activity.resources.updateConfiguration(chosen, activity.resources.displayMetrics)
        chosen
    }
    CompositionLocalProvider(
        LocalConfiguration provides configuration,
        LocalDensity provides Density(LocalDensity.current.density, fontScale),
        content = content
    )
}

/** One font scale per text size. */
private val fontScales = mapOf(Size.Small to 0.85f, Size.Medium to 1f, Size.Large to 1.15f)

@Composable
fun <T> ProvideContent(
    value: T,
    content: @Composable (T) -> Unit
) {
    CompositionLocalProvider(
        content = {
            content(value)
        }
    )
}

@Composable
private fun resolveLocalizedContext(configViewModel: LaunchViewModel = viewModel()): Context {
    val configState by configViewModel.stateFlowRef.collectAsState()
    val context = LocalContext.current
    val configuration = context.resources.configuration.apply {
        setLocale(configState.language.locale)
    }
    return context.createConfigurationContext(configuration)
}
