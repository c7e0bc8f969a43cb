/*
 * Adapts BiometricPrompt's callback to three caller lambdas, calling each one after the superclass
 * handler runs.
 */
package biometric

import androidx.biometric.BiometricPrompt

class AuthCallback(
    private val onError: () -> Unit,
    private val onSuccess: (BiometricPrompt.AuthenticationResult) -> Unit,
    private val onFailed: () -> Unit
) : BiometricPrompt.AuthenticationCallback() {

    /**
     * This also receives cancellation and the negative-button press; the error code and message
     * are dropped before onError runs.
     */
    override fun onAuthenticationError(errorCode: Int, errString: CharSequence) {
        super.onAuthenticationError(errorCode, errString)
        onError.invoke()
    }

    /**
     * Called for a biometric that is read but not recognised, while the prompt stays open for
     * another try.
     */
    override fun onAuthenticationFailed() {
        super.onAuthenticationFailed()
        onFailed.invoke()
    }

    override fun onAuthenticationSucceeded(result: BiometricPrompt.AuthenticationResult) {
        super.onAuthenticationSucceeded(result)
        onSuccess.invoke(result)
    }

}
