/*
 * Immutable profile screen state that UserInfoViewModel rebuilds with copy on each handled intent.
 */
package app.dialog

import app.region.Frequency
import com.lorsatix.lib.network.model.OutletInfo
import com.lorsatix.lib.network.model.UserInfo

data class UserInfoUIState(
    val avatarRes: Any?,
    val userInfo: UserInfo?,
    val frequencyList: List<Frequency>,
    val selectedFrequency: Frequency,
    val outletInfo: OutletInfo?,
) : UiState {
    /**
     * True when the avatar is anything other than the bundled default drawable id.
     */
    fun hasAvatar(): Boolean = avatarRes != UserInfoViewModel.getDefaultAvatarRes()
}
