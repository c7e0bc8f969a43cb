/*
 * Turns every HandshakeEvent from the collected flow into a biometric prompt, ignoring the event's
 * content. It goes ahead only when the latest app config enables easy login and fingerprint
 * hardware is reported available. On success it reads the stored PIN and, if it is non-empty,
 * sends it as SubmitPassword, then sends CachedLogin when user info is present.
 */
package app.login3

import android.content.Context
import androidx.activity.ComponentActivity
import androidx.compose.runtime.State
import androidx.fragment.app.FragmentActivity
import app.launch.AppConfigState
import app.launch.HandshakeEvent
import app.dialog.UserInfoUIState
import biometric.BiometricAuthenticator
import data.store.AppDataStore
import settings.SettingsStore

internal class BiometricLoginCollector(
    private val activity: ComponentActivity, private val context: Context,
    private val name1: String,
    private val name2: String,
    private val name3: String,
    private val userInfoState: State<UserInfoUIState>,
    private val kvStorage: SettingsStore,
    private val subsequentViewModel: SubsequentLoginViewModel,
    private val appConfigState: State<AppConfigState>
) : kotlinx.coroutines.flow.FlowCollector<HandshakeEvent> {

    override suspend fun emit(value: HandshakeEvent) {
        // Only attempt biometrics in EasyLogin mode
        if (appConfigState.value.isEasyLoginEnable) {
            // If the activity is not a FragmentActivity, the prompt is skipped without any error
            // and the event is just consumed.
            val act = activity as? FragmentActivity
            if (act != null && BiometricAuthenticator.isFingerprintAvailable(context)) {
                BiometricAuthenticator.authenticate(
                    act,
                    name1,
                    name2,
                    name3,
                    onSuccess = {
                        val bioPassword = AppDataStore.getUserPin(kvStorage)
                        if (bioPassword.isNotEmpty()) {
                            subsequentViewModel.sendIntent(LoginEvent.SubmitPassword(bioPassword))
                            // The user info is read from the State when authentication succeeds,
                            // so it reflects that moment rather than the moment the event arrived.
                            val userInfo = userInfoState.value.userInfo
                            if (userInfo != null) {
                                subsequentViewModel.sendIntent(LoginEvent.CachedLogin(userInfo))
                            }
                        }
                    }
                )
            }
        }
    }
}
