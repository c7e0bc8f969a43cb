package app.dialog2

import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.ui.platform.LocalContext
import androidx.compose.runtime.getValue
import androidx.compose.runtime.collectAsState
import androidx.lifecycle.viewmodel.compose.viewModel
import app.launch.LaunchViewModel
import android.content.Context

@Composable
fun ProvideContent(
    content: @Composable () -> Unit
) {
    CompositionLocalProvider(
        content = content
    )
}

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
