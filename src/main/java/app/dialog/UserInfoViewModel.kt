/*
 * Keeps the profile screen state for the current user in step with AppDataStore and TokenManager.
 * The initial state is read from the store. reduce passes each intent to handleIntent, which
 * persists login, password or avatar results and then emits a copied state. Session ids go to
 * TokenManager. encryptionParams stay in memory from LoginValidated until SetPasswordSucceeded
 * clears them. Avatars are looked up by user id, with the default drawable as the fallback.
 */
package app.dialog

import android.app.Application
import android.net.Uri
import androidx.annotation.DrawableRes
import app.R
import app.util.toJson
import app.util.log
import settings.SettingsStore
import app.region.Frequency
import com.lorsatix.lib.network.model.UserInfo
import com.lorsatix.lib.network.model.ValidateLoginResp
import com.lorsatix.lib.network.utils.TokenManager
import com.lorsatix.max.common.model.EncryptionParams
import data.store.AppDataStore
import org.koin.android.ext.android.get

class UserInfoViewModel(app: Application) :
    BaseViewModel<UserInfoUIState, UserInfoIntent, SessionEvent>(app) {
    private val userRepository: SettingsStore = app.get()

    /**
     * Set in handleLoginValidated, reset to null in handleSetPassword and read through
     * getEncryptionParams. It is never part of the emitted state.
     */
    private var encryptionParams: EncryptionParams? = null
    override fun createInitialState(): UserInfoUIState {
        return UserInfoUIState(
            avatarRes = resolveAvatar(AppDataStore.getUserInfo(repository = userRepository)),
            userInfo = AppDataStore.getUserInfo(repository = userRepository),
            frequencyList = listOf(
                Frequency.Daily,
                Frequency.Weekly,
                Frequency.Monthly,
                Frequency.Yearly,
            ),
            selectedFrequency = AppDataStore.getStatementDeliveryFrequency(
                repository = userRepository
            ),
            outletInfo = AppDataStore.getOutletInfo(repository = userRepository),
        )
    }

    override suspend fun reduce(
        state: UserInfoUIState,
        event: UserInfoIntent
    ) = handleIntent(state, event)

    protected suspend fun handleIntent(state: UserInfoUIState, intent: UserInfoIntent) {
        when (intent) {
            is UserInfoIntent.AvatarSelected -> handleAvatarSelected(state, intent.uri)

            is UserInfoIntent.LoginValidated -> handleLoginValidated(intent.resp, intent.params)
            is UserInfoIntent.LoginSucceeded -> handleLoginSucceeded(state, intent)

            is UserInfoIntent.SetPasswordSucceeded -> handleSetPassword(state, intent)


            UserInfoIntent.Logout -> logout()
            UserInfoIntent.ClearCachedUserInfo -> clearUserInfo(state)
            // Accepted but does nothing, so no state is emitted.
            UserInfoIntent.UpdateReportPinIsSet -> {}
        }
    }

    private suspend fun handleLoginSucceeded(
        state: UserInfoUIState,
        intent: UserInfoIntent.LoginSucceeded,
    ) {
        TokenManager.setLoginLogId(intent.loginLogId)
        TokenManager.setSsoToken(intent.ssoToken)

        // Only non-null values overwrite stored data. If userInfo is null, the previous userInfo
        // and avatar stay in state.
        intent.outletInfo?.let {
            AppDataStore.setOutletInfo(repository = userRepository, value = it)
        }

        intent.userInfo?.let {
            AppDataStore.setUserInfo(userRepository, it)
        }

        val newState = intent.userInfo?.let { userInfo ->
            state.copy(avatarRes = resolveAvatar(userInfo), userInfo = userInfo)
        } ?: state

        // Outlet info is applied on top of newState so that both changes reach collectors in a
        // single emission.
        emitState(
            intent.outletInfo?.let { outletInfo ->
                newState.copy(outletInfo = outletInfo)
            } ?: newState
        )
    }

    private suspend fun handleAvatarSelected(state: UserInfoUIState, uri: Uri?) {
        // With no userId the key is an empty string, so the uri is stored under that empty key.
        val key = state.userInfo?.userId.orEmpty()
        AppDataStore.setUserAvatarUri(userRepository, key, uri)
        emitState(state.copy(avatarRes = uri ?: DEFAULT_AVATAR))
    }

    private suspend fun handleSetPassword(
        state: UserInfoUIState,
        intent: UserInfoIntent.SetPasswordSucceeded
    ) {
        // The params from LoginValidated are dropped once the password is set.
        encryptionParams = null
        intent.userInfo?.let { AppDataStore.setUserInfo(repository = userRepository, value = it) }
        intent.resp.outletInfo?.let {
            AppDataStore.setOutletInfo(
                repository = userRepository,
                value = it
            )
        }
        log("UserInfoVM", "otrcUserInfo:${intent.userInfo?.toJson()}")
        // Unlike login, a null userInfo or outletInfo here replaces the state values with null.
        // resolveAvatar(null) then looks up the empty key.
        emitState(
            state.copy(
                avatarRes = resolveAvatar(intent.userInfo),
                userInfo = intent.userInfo,
                outletInfo = intent.resp.outletInfo
            )
        )
    }

    private fun handleLoginValidated(resp: ValidateLoginResp, params: EncryptionParams?) {
        // Only non-null ids replace the TokenManager values. No state is emitted.
        resp.loginLogId?.let { TokenManager.setLoginLogId(it) }
        resp.ssoToken?.let { TokenManager.setSsoToken(it) }
        encryptionParams = params
    }

    /**
     * Clears user-specific data and resets profile-related state.
     */
    private suspend fun clearUserInfo(state: UserInfoUIState) {
        TokenManager.clearSession()
        // Stores an empty UserInfo rather than null, so state userInfo stays non-null but blank.
        // avatarRes is left unchanged.
        AppDataStore.setUserInfo(userRepository, UserInfo())
        AppDataStore.setOutletInfo(userRepository, null)
        AppDataStore.setEasyLoginEnabled(userRepository, false)
        AppDataStore.setUserPin(userRepository, "")

        emitState(state.copy(userInfo = UserInfo(), outletInfo = null))
    }


    /**
     * Resolves the avatar URI for a given user; falls back to the default avatar.
     */
    private fun resolveAvatar(info: UserInfo?): Any? {
        // Uses an empty-string key when info or its userId is null.
        return AppDataStore.getUserAvatarUri(userRepository, info?.userId ?: "") ?: DEFAULT_AVATAR
    }

    fun getUserId(): String {
        // Reads the current state and returns an empty string when there is no user or id.
        return stateFlowRef.value.userInfo?.userId ?: ""
    }

    fun getEncryptionParams(): EncryptionParams? {
        return encryptionParams
    }

    private fun logout() {
        // Clears only the session. The stored profile, outlet and UI state remain, unlike
        // ClearCachedUserInfo.
        TokenManager.clearSession()
    }

    companion object {
        @DrawableRes
        private val DEFAULT_AVATAR = R.mipmap.ic_default_profile
        /**
         * UserInfoUIState.hasAvatar compares against this value.
         */
        fun getDefaultAvatarRes(): Int = DEFAULT_AVATAR
    }

}
