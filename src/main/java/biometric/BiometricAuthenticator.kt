/*
 * Checks whether strong biometrics can be used and shows a biometric prompt over a
 * FragmentActivity. Results go through AuthCallback to the caller's lambdas, and onError and
 * onFailed default to doing nothing.
 */
package biometric

import android.content.Context
import android.content.pm.PackageManager
import androidx.biometric.BiometricManager
import androidx.biometric.BiometricPrompt
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity

object BiometricAuthenticator {

    fun isFingerprintAvailable(context: Context): Boolean {
        val hasFingerprint = context.packageManager.hasSystemFeature(PackageManager.FEATURE_FINGERPRINT)
        val biometricManager = BiometricManager.from(context)
        val canAuthenticate = biometricManager.canAuthenticate(
            BiometricManager.Authenticators.BIOMETRIC_STRONG
        )
        // Returns true only when a fingerprint sensor is declared and BIOMETRIC_STRONG reports
        // success. For example, a sensor with nothing enrolled gives false.
        return hasFingerprint && canAuthenticate == BiometricManager.BIOMETRIC_SUCCESS
    }

    fun authenticate(
        activity: FragmentActivity,
        title: String,
        description: String,
        negativeButton: String,
        onSuccess: (BiometricPrompt.AuthenticationResult) -> Unit,
        onError: () -> Unit = {},
        onFailed: () -> Unit = {}
    ) {
        // Callbacks are delivered on the main thread, so the lambdas can update the UI directly.
        val executor = ContextCompat.getMainExecutor(activity)
        val callback = AuthCallback(
            onError = onError,
            onSuccess = onSuccess,
            onFailed = onFailed
        )

        val promptInfo = BiometricPrompt.PromptInfo.Builder()
            .setTitle(title)
            .setDescription(description)
            .setNegativeButtonText(negativeButton)
            .build()

        val biometricPrompt = BiometricPrompt(
            activity,
            executor,
            callback
        )

        // Returns at once, and the outcome arrives later through the callback.
        biometricPrompt.authenticate(promptInfo)
    }

}
