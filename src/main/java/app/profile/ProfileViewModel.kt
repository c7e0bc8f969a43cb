package app.profile

import android.app.Application
import app.R
import app.dialog2.ActionItem
import app.dialog.BaseViewModel
import app.dialog.SessionEvent
import app.dialog.UiEvent
import app.dialog.UiState

data class ProfileUiState(val showPhotoOptions: Boolean = false) : UiState

sealed class ProfileIntent : UiEvent {
    class ShowPhotoOptions(val show: Boolean) : ProfileIntent()
}

/** The profile page: whether the photo options dialog is open. */
class ProfileViewModel(application: Application) : BaseViewModel<ProfileUiState, ProfileIntent, SessionEvent>(application) {
    override fun createInitialState() = ProfileUiState()

    override suspend fun reduce(state: ProfileUiState, event: ProfileIntent) {
        when (event) {
            is ProfileIntent.ShowPhotoOptions -> emitState(state.copy(showPhotoOptions = event.show))
        }
    }
}

/** The photo options: take a photo (17), choose an image (18) and, with a custom avatar, remove it (19). */
fun photoActions(hasAvatar: Boolean): List<ActionItem> = listOfNotNull(
    ActionItem(R.drawable.ic_camera, app.R.string.take_photo, 17),
    ActionItem(R.drawable.ic_gallery, app.R.string.choose_image, 18),
    if (hasAvatar) ActionItem(R.drawable.ic_delete, app.R.string.remove_photo, 19) else null
)
