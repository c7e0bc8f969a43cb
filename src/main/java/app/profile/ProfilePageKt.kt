/*
 * Shows a profile page with the user's avatar and account details, and lets the user take, pick or
 * remove an avatar photo. profileScreen reads UI state from ProfileViewModel and user data from a
 * UserInfoViewModel taken from a shared store owner, then registers launchers for the camera, the
 * image picker and the permission request. Tapping the edit link checks the camera permission
 * first: if granted, the photo options dialog opens; otherwise the permission is requested, or a
 * snackbar explains why and offers to ask. The chosen option ends as an AvatarSelected intent that
 * carries a content URI, or null to remove the avatar.
 */
package app.profile

import activity.contracts.ImagePickerContract
import android.app.Activity
import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.imePadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.SnackbarHostState
import androidx.compose.material.SnackbarResult
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.core.content.FileProvider
import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewmodel.CreationExtras
import androidx.lifecycle.viewmodel.compose.viewModel
import app.compose.components.hostSnackbars
import app.compose.components.replaceSnackbar
import app.dialog.UserInfoIntent
import app.dialog.UserInfoViewModel
import app.dialog2.ActionDialog
import app.dialog2.CommonResPage
import app.platform.LocalViewModelStoreOwnerProvider
import app.resources.R
import app.theme.AppTheme
import app.theme.CardBackground
import app.theme.LabelColor
import app.theme.ValueColor
import coil.compose.rememberAsyncImagePainter
import java.io.File
import java.io.FileOutputStream
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Draws a localized label with its value 4dp below it, as one row of the detail cards.
 */
@Composable
private fun showMessage(title: Int, message: String) {
    Column {
        Text(text = stringResource(title), color = LabelColor, style = AppTheme.typography.label)
        Spacer(modifier = Modifier.height(4.dp))
        Text(text = message, color = ValueColor, style = AppTheme.typography.value)
    }
}

@Composable
fun profileScreen(profileViewModel: ProfileViewModel = viewModel()) {
    val uiState by profileViewModel.stateFlowRef.collectAsState()
    val snackbarHostState = remember { SnackbarHostState() }
    val scope = rememberCoroutineScope()
    // Resolves the UserInfoViewModel from the store owner of LocalViewModelStoreOwnerProvider
    val viewModelStoreOwner = checkNotNull(LocalViewModelStoreOwnerProvider.getViewModelStoreOwner()) {
        "No ViewModelStoreOwner was provided via LocalViewModelStoreOwner"
    }
    // Both checks test the same interface, so the owner's own factory and creation extras are used
    // together; any other owner falls back to ViewModelProvider's default factory.
    val extras = if (viewModelStoreOwner is HasDefaultViewModelProviderFactory) {
        viewModelStoreOwner.defaultViewModelCreationExtras
    } else {
        CreationExtras.Empty
    }
    val provider = if (viewModelStoreOwner is HasDefaultViewModelProviderFactory) {
        ViewModelProvider(viewModelStoreOwner.viewModelStore, viewModelStoreOwner.defaultViewModelProviderFactory, extras)
    } else {
        ViewModelProvider(viewModelStoreOwner)
    }
    // The provider returns the instance already held in that store, or creates one, so every
    // screen using the same owner shares this UserInfoViewModel.
    val userInfoVM = provider[UserInfoViewModel::class.java]
    val userInfoState by userInfoVM.stateFlowRef.collectAsState()
    val context = LocalContext.current
    // remember keeps one temp file per composition entry, so recomposition does not create new
    // files; this file receives camera shots.
    val photoUri = remember { createTempImageUri(context) }
    // A second, separate temp file, used as the target when a picked image is copied.
    val tempPhotoFile = remember { createTempImageFile(context) }
    // TakePicture writes the image into photoUri and reports only success, so the URI sent on is
    // the one chosen here.
    val takePhotoLauncher = rememberLauncherForActivityResult(ActivityResultContracts.TakePicture()) { success ->
        handlePhotoResult(userInfoVM, photoUri, success)
    }
    // The picker's result URI, which may be null, goes to savePickedPhoto, where null is ignored.
    val choosePhotoLauncher = rememberLauncherForActivityResult(ImagePickerContract()) { uri ->
        savePickedPhoto(uri, context, userInfoVM, tempPhotoFile)
    }
    // stringResource only works during composition, so the text is resolved here for use in the
    // non-composable permission callback.
    val permissionDeniedString = stringResource(R.string.permission_denied)
    val permissionLauncher = rememberLauncherForActivityResult(ActivityResultContracts.RequestMultiplePermissions()) { result ->
        handlePermissionResult(profileViewModel, scope, snackbarHostState, permissionDeniedString, result)
    }
    CommonResPage(
        titleRes = R.string.profile_title,
        overlay = {
            hostSnackbars(Modifier.align(Alignment.BottomCenter), snackbarHostState)
        }
    ) {
        Column(modifier = Modifier.verticalScroll(rememberScrollState()).imePadding()) {
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .background(CardBackground)
                    .padding(top = 16.dp, bottom = 26.dp),
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                Image(
                    painter = rememberAsyncImagePainter(userInfoState.avatarRes),
                    contentDescription = null,
                    modifier = Modifier.size(64.dp).clip(CircleShape),
                    contentScale = ContentScale.Crop
                )
                Spacer(modifier = Modifier.height(18.dp))
                // Resolved in composition for the same reason, because the click handler below
                // cannot call stringResource.
                val requestPermissionMessage = stringResource(R.string.request_permission_message)
                val requestPermissionAction = stringResource(R.string.request_permission_action)
                Text(
                    text = stringResource(R.string.edit_photo),
                    modifier = Modifier.clickable {
                        // When a rationale is due, the snackbar runs first, and permission is
                        // requested only if its action is tapped; any other snackbar result does
                        // nothing.
                        ensureCameraPermission(context, permissionLauncher, profileViewModel) {
                            scope.launch {
                                val result = replaceSnackbar(snackbarHostState, requestPermissionMessage, requestPermissionAction)
                                if (result == SnackbarResult.ActionPerformed) {
                                    requestCameraPermission(permissionLauncher)
                                }
                            }
                        }
                    },
                    color = LabelColor,
                    style = AppTheme.typography.link
                )
            }
            Spacer(modifier = Modifier.height(16.dp))
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .background(CardBackground)
                    .padding(16.dp)
            ) {
                // A missing userInfo or outletInfo shows as an empty value instead of hiding the
                // row.
                showMessage(R.string.user_id, userInfoState.userInfo?.userId ?: "")
                Spacer(modifier = Modifier.height(24.dp))
                showMessage(R.string.user_role, userInfoState.outletInfo?.userRole ?: "")
                Spacer(modifier = Modifier.height(24.dp))
                showMessage(R.string.registered_legal_business_name, userInfoState.outletInfo?.regLegalBusinessName ?: "")
                Spacer(modifier = Modifier.height(24.dp))
                showMessage(R.string.registered_business_name, userInfoState.outletInfo?.regBusinessName ?: "")
            }
            Spacer(modifier = Modifier.height(16.dp))
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .background(CardBackground)
                    .padding(16.dp)
            ) {
                val firstName = userInfoState.outletInfo?.firstName ?: ""
                // trim drops the joining space when one part is missing, e.g. "Ann" + " " + ""
                // gives "Ann", and two missing parts give "".
                showMessage(R.string.name, (firstName + " " + (userInfoState.outletInfo?.lastName ?: "")).trim())
                Spacer(modifier = Modifier.height(24.dp))
                showMessage(R.string.mobile_number, userInfoState.userInfo?.mobileNo ?: "")
                Spacer(modifier = Modifier.height(24.dp))
                showMessage(R.string.email, userInfoState.userInfo?.email ?: "")
            }
            Spacer(modifier = Modifier.height(68.dp))
        }
        // The dialog is shown while the state flag is true; dismissing it posts false through the
        // same intent that opened it.
        if (uiState.showPhotoOptions) {
            ActionDialog(
                onDismissRequest = { postProfileAction(profileViewModel, false) },
                actionList = photoActions(userInfoState.hasAvatar()),
                onActionClick = { _, action ->
                    // 17: take a photo, 18: choose an image, 19: remove the avatar
                    when (action.id) {
                        // If the temp file could not be created, photoUri is null and taking a
                        // photo does nothing.
                        17 -> photoUri?.let { takePhotoLauncher.launch(it) }
                        18 -> choosePhotoLauncher.launch("image/*")
                        // A null URI in AvatarSelected is how removal is expressed.
                        19 -> userInfoVM.sendIntent(UserInfoIntent.AvatarSelected(null))
                    }
                    true
                }
            )
        }
    }
}

/**
 * Any exception while creating the file yields null, so callers must handle a missing file.
 */
private fun createTempImageFile(context: Context): File? {
    return try {
        File.createTempFile("profilePic", ".jpg", context.externalCacheDir)
    } catch (ex: Exception) {
        null
    }
}

private fun requestCameraPermission(permissionLauncher: ManagedActivityResultLauncher<Array<String>, Map<String, Boolean>>) {
    // Asks only for the camera permission; the answer returns through the launcher's callback to
    // handlePermissionResult.
    permissionLauncher.launch(arrayOf("android.permission.CAMERA"))
}

/**
 * Decides what a tap on the edit link leads to: options dialog, rationale, or system prompt.
 */
private fun ensureCameraPermission(context: Context, permissionLauncher: ManagedActivityResultLauncher<Array<String>, Map<String, Boolean>>, viewModel: ProfileViewModel, onRationaleNeeded: () -> Unit) {
    // 0 is PackageManager.PERMISSION_GRANTED, so any other value means the camera is not yet
    // allowed.
    if (ContextCompat.checkSelfPermission(context, "android.permission.CAMERA") != 0) {
        requestCameraPermissionWithRationale(context, permissionLauncher, onRationaleNeeded)
    } else {
        postProfileAction(viewModel, true)
    }
}

/**
 * Wraps a fresh temp file in a content URI so the camera app can write to it; the FileProvider
 * authority used is the package name.
 */
private fun createTempImageUri(context: Context): Uri? {
    val tempFile = createTempImageFile(context)
    return if (tempFile != null) {
        FileProvider.getUriForFile(context, context.packageName, tempFile)
    } else {
        null
    }
}

private fun requestCameraPermissionWithRationale(context: Context, permissionLauncher: ManagedActivityResultLauncher<Array<String>, Map<String, Boolean>>, onRationaleNeeded: () -> Unit) {
    // A rationale can only be queried from an Activity; with any other context the permission is
    // requested straight away.
    if (context is Activity && ActivityCompat.shouldShowRequestPermissionRationale(context, "android.permission.CAMERA")) {
        onRationaleNeeded()
    } else {
        requestCameraPermission(permissionLauncher)
    }
}

/**
 * This is the only place the screen sends ShowPhotoOptions, both to open and to close the dialog.
 */
private fun postProfileAction(viewModel: ProfileViewModel, show: Boolean) {
    viewModel.sendIntent(ProfileIntent.ShowPhotoOptions(show))
}

private fun handlePhotoResult(userInfoVM: UserInfoViewModel, photoUri: Uri?, success: Boolean) {
    if (success) {
        // The URI sent is the camera target; a cancelled or failed capture sends nothing and
        // leaves the avatar as it was.
        userInfoVM.sendIntent(UserInfoIntent.AvatarSelected(photoUri))
    }
}

/**
 * Copies the picked image into the app's own temp file so the avatar URI points at a file this app
 * controls.
 */
private fun savePickedPhoto(photoUri: Uri?, context: Context, userInfoVM: UserInfoViewModel, tempPhotoFile: File?) {
    if (photoUri != null && tempPhotoFile != null) {
        try {
            val inputStream = context.contentResolver.openInputStream(photoUri)
            // The input stream is closed once decoding finishes; if the image cannot be decoded,
            // the compress call below fails, the exception is caught and no intent is sent.
            val decodedBitmap = inputStream.use { BitmapFactory.decodeStream(it) }
            val outputStream = FileOutputStream(tempPhotoFile)
            outputStream.use {
                // Re-encodes as JPEG at quality 100, overwriting any earlier pick stored in the
                // same temp file.
                decodedBitmap.compress(Bitmap.CompressFormat.JPEG, 100, it)
            }
            // An intent is sent only after the file has been fully written; any exception in these
            // steps leaves the avatar unchanged.
            userInfoVM.sendIntent(UserInfoIntent.AvatarSelected(FileProvider.getUriForFile(context, context.packageName, tempPhotoFile)))
        } catch (ignored: Exception) {
        }
    }
}

private fun handlePermissionResult(viewModel: ProfileViewModel, scope: CoroutineScope, snackbarHostState: SnackbarHostState, permissionDeniedString: String, permissions: Map<String, Boolean>) {
    // An empty result map, as from an interrupted request, counts as denied.
    if (permissions.isNotEmpty() && permissions.values.all { it }) {
        // Once permission is granted, the photo options open without a second tap.
        postProfileAction(viewModel, true)
    } else {
        // The denial message replaces any snackbar already on screen and offers no retry action.
        scope.launch {
            replaceSnackbar(snackbarHostState, permissionDeniedString)
        }
    }
}
