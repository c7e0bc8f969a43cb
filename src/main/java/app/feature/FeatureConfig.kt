package app.feature

import androidx.compose.runtime.Composable

/** What this build of the app offers on its login screens; Koin provides the one instance. */
open class FeatureConfig {
    /** Location is asked for once the device scan completes, and sent with the handshake. */
    open val isLocationEnabled: Boolean = true

    /** Shown after the switch-login-type link; this build adds nothing there. */
    @Composable
    open fun LoginFooter() {
    }
}
