/*
 * Drives a one-time-code screen: UI events pass through reduce, which stores the typed code,
 * starts verification, or requests a new code. Each network call runs in its own viewModelScope
 * coroutine. Its repository flow goes to a collector class that writes loading, error and
 * destination fields back into the shared state. A successful send starts a 60-second resend
 * countdown kept in resendJob, and some verification errors cancel it. Construction at once
 * dispatches Loading(false).
 */
package app.otp

import android.app.Application
import androidx.compose.ui.text.input.TextFieldValue
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelProvider.AndroidViewModelFactory.Companion.APPLICATION_KEY
import androidx.lifecycle.viewModelScope
import androidx.lifecycle.viewmodel.CreationExtras
import androidx.lifecycle.viewmodel.initializer
import androidx.lifecycle.viewmodel.viewModelFactory
import app.dialog.BaseViewModel
import app.dialog.SessionEvent
import app.errors.ErrorMessageMapper
import app.login.LoginIdentifier
import app.login.OtpErrorCodes
import app.network.InboxRepository
import app.otp.model.OtpArgs
import app.otp.model.OtpError
import com.lorsatix.lib.network.model.CommonReq
import com.lorsatix.lib.network.model.HttpState
import com.lorsatix.lib.network.model.SendOtpReq
import com.lorsatix.lib.network.model.SendOtpResp
import com.lorsatix.lib.network.model.VerifyOtpReq
import com.lorsatix.lib.network.model.generateEchoHeader
import com.lorsatix.lib.network.utils.ApiError
import com.lorsatix.lib.network.utils.TokenManager
import com.lorsatix.lib.network.utils.collectWithTokenRefresh
import com.lorsatix.lib.network.utils.emitHttpError
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.FlowCollector
import org.koin.android.ext.android.get

class OtpViewModel2(
	app: Application, private val args: OtpArgs?,
) : BaseViewModel<VerifyOTPUIState, VerifyEvent, SessionEvent>(app) {

	companion object {
		/**
		 * Key under which callers pass OtpArgs in CreationExtras; without it, args is null and
		 * identifier-based values fall back to empty strings.
		 */
		val initializerKey = object : CreationExtras.Key<OtpArgs> {}

		val factory: ViewModelProvider.Factory =
			viewModelFactory {
				initializer {
					// A missing application throws, while missing OtpArgs is tolerated.
					val application =
						(this[APPLICATION_KEY] ?: throw IllegalArgumentException("CreationExtras must have an application by `APPLICATION_KEY`"))
					val otpArgs = this[initializerKey]
					OtpViewModel2(
						app = application,
						args = otpArgs
					)
				}
			}
	}

	/**
	 * sendTo and prefixOfOTP start from args and are overwritten when a send succeeds.
	 */
	override fun createInitialState(): VerifyOTPUIState {
		return VerifyOTPUIState(
			TextFieldValue(),
			6,
			sendOTPCountDown = 0,
			isLoading = false,
			sendTo = args?.sendTo ?: "",
			prefixOfOTP = args?.prefixOfOTP ?: "",
		)
	}

	/**
	 * Only one countdown runs at a time because each start cancels the previous job.
	 */
	private var resendJob: Job? = null

	private val repository: InboxRepository = app.get()

	/**
	 * With a Mobile identifier this only starts the countdown; for any other identifier, or null
	 * args, it sends a code request.
	 */
	init {
		sendIntent(VerifyEvent.Loading(false))
	}

	override suspend fun reduce(
		curState: VerifyOTPUIState, intent: VerifyEvent
	) {
		when (intent) {
			is VerifyEvent.CodeEntered -> {
				applyStateUpdate(curState, intent.code)
			}

			is VerifyEvent.OnVerify -> verifyOtp()
			is VerifyEvent.Loading -> {
				requestOtp(intent.loading)
			}
		}
	}

	/**
	 * Clearing otpError on every edit stops a stale error showing against new input.
	 */
	private suspend fun applyStateUpdate(curState: VerifyOTPUIState, code: TextFieldValue) {
		emitState(
			curState.copy(
				verificationCode = code,
				otpError = null
			)
		)
	}

	/**
	 * Loading(true) always sends a request, but Loading(false) with Mobile skips the network and
	 * just restarts the countdown.
	 */
	private fun requestOtp(autoRequest: Boolean) {
		if (!autoRequest) {

			if (args?.identifier == LoginIdentifier.Mobile) {
				startResendCountdown()
				return
			}
		}

		// The field is emptied before the request, so a previously typed code is not kept for the
		// new one.
		viewModelScope.launch {
			emitState(
				stateFlowRef.value.copy(
					verificationCode = TextFieldValue(""),
					otpError = null
				)
			)

			val echoHeader = generateEchoHeader()

			repository.sendOtp(
				CommonReq(
					echoHeader, SendOtpReq(
						loginLogId = TokenManager.getLoginLogId(),
						ssoToken = TokenManager.getSsoToken(),
						emailSmsFlag = args?.identifier?.value ?: ""
					)
				)
			).collectWithTokenRefresh(
				collector = SendOtpCollector(this@OtpViewModel2)
			)
		}

	}

	/**
	 * The code is read from state when the coroutine runs, not when OnVerify was dispatched.
	 */
	private fun verifyOtp() {
		viewModelScope.launch {
			repository.verifyOtp(
				CommonReq(
					body = VerifyOtpReq(
						emailSmsFlag = args?.identifier?.value ?: "",
						loginLogId = TokenManager.getLoginLogId(),
						otp = stateFlowRef.value.verificationCode.text,
						ssoToken = TokenManager.getSsoToken()
					)
				)
			).collectWithTokenRefresh(
				false,
				VerifyOtpCollector(this@OtpViewModel2)
			)
		}
	}

	private fun startResendCountdown() {
		resendJob?.cancel()
		resendJob = viewModelScope.launch {
			// Emits 61 values, 60 down to 0, one second apart. A cancel stops it during the delay
			// or at the isActive check.
			for (i in 60 downTo 0) {
				if (!isActive) break
				emitState(stateFlowRef.value.copy(sendOTPCountDown = i))
				delay(1000)
			}
		}
	}

	private fun cancelResendCountdown() {
		resendJob?.cancel()
	}

	/**
	 * A success emits only a session event and leaves isLoading as set by Loading; unlisted states
	 * are ignored.
	 */
	private class VerifyOtpCollector(private val vm: OtpViewModel2) : FlowCollector<HttpState<*>> {
		override suspend fun emit(value: HttpState<*>) {
			handleState(state = value)
		}

		suspend fun handleState(state: HttpState<*>) {
			when (state) {
				is HttpState.Loading -> {
					vm.emitState(
						vm.stateFlowRef.value.copy(
							isLoading = true
						)
					)
				}

				is HttpState.Success<*> -> {
					vm.emitSessionEvent(VerifyIdentityState.VerifyIdentitySuccess)
				}

				is HttpState.Error -> {
					// Known OTP codes keep the typed code and show a typed error. Wrong-code and
					// lock errors also cancel the countdown and zero it. A code that passes
					// isOtpError but is unlisted yields a null otpError, only clearing loading.
					if (OtpErrorCodes.isOtpError(state.errorCode)) {
						var shouldStopCountdown = false
						val otpError = when (state.errorCode) {
							"CMN-WS-E0007", "CMN-WS-E0008", "OTP-WS-E0002" -> OtpError.Generic
							"OTP-WS-E0003" -> {
								shouldStopCountdown = true
								OtpError.WrongOtp
							}
							"OTP-WS-E0004", "OTP-WS-E0005" -> {
								shouldStopCountdown = true
								OtpError.Locked
							}
							else -> null
						}

						if (shouldStopCountdown) {
							vm.cancelResendCountdown()
						}

						vm.emitState(
							vm.stateFlowRef.value.copy(
								isLoading = false,
								otpError = otpError,
								sendOTPCountDown = if (shouldStopCountdown) 0 else vm.stateFlowRef.value.sendOTPCountDown
							)
						)
						return
					}

					// Non-OTP errors also clear the typed code and show the mapped message text.
					emitHttpError(state)

					vm.emitState(
						vm.stateFlowRef.value.copy(
							isLoading = false,
							verificationCode = TextFieldValue(""),
							otpError = OtpError.Message(
								errorMessage = ErrorMessageMapper.mapErrorCode(
								apiError = ApiError(state.errorCode, state.errorStr),
								resources = vm.getApplication<Application>().resources
							).message)
						)
					)
				}

				else -> {}
			}
		}
	}

	private class SendOtpCollector(private val vm: OtpViewModel2) : FlowCollector<HttpState<*>> {
		override suspend fun emit(value: HttpState<*>) {
			handleState(state = value)
		}

		suspend fun handleState(state: HttpState<*>) {
			when (state) {
				is HttpState.Loading -> {
					vm.emitState(
						vm.stateFlowRef.value.copy(
							isLoading = true
						)
					)
				}

				is HttpState.Success<*> -> {
					// The countdown begins only once the server confirms the send.
					vm.startResendCountdown()

					// Mobile shows the returned mobile number and any other identifier the email;
					// a missing userInfo gives an empty string.
					val sendToText = when (vm.args?.identifier) {
						LoginIdentifier.Mobile -> (state.result as SendOtpResp).userInfo?.mobileNo ?: ""
						else -> (state.result as SendOtpResp).userInfo?.email  ?: ""
					}

					vm.emitState(
						vm.stateFlowRef.value.copy(
							isLoading = false,
							sendTo = sendToText,
							prefixOfOTP = (state.result as SendOtpResp).userInfo?.maskedOpaques ?: "",
							otpError = null
						)
					)
				}

				is HttpState.Error -> {
					// A failed send only clears loading: no error is shown and no countdown
					// starts.
					vm.emitState(
						vm.stateFlowRef.value.copy(
							isLoading = false
						)
					)
				}

				else -> {}
			}
		}
	}
}
