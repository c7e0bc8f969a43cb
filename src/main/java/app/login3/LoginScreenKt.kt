/*
 * Renders a password login screen for the cached user and wires it to several view models. The
 * password field sends each edit to SubsequentLoginViewModel, whose password and login flags drive
 * the error state, the button and the loader; the login button and the biometric collector both
 * send CachedLogin with the cached user info. The safety scan state on the launch view model
 * triggers a location permission request and then the handshake, and the session events it emits
 * start a biometric prompt. A LoginSuccess outcome stores the session, refreshes the FCM token and
 * inbox, and navigates home.
 */
package app.login3

import androidx.activity.ComponentActivity
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.interaction.collectIsFocusedAsState
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalSoftwareKeyboardController
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.res.vectorResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.unit.dp
import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewmodel.compose.viewModel
import coil.compose.rememberAsyncImagePainter
import com.lorsatix.lib.network.model.HttpState
import app.launch.LaunchViewModel
import app.launch.ScanStatus
import app.launch.UiAction
import app.dialog.DialogViewModel
import app.dialog.EventEffect
import app.dialog.FcmTokenIntent
import app.dialog.FcmTokenViewModel
import app.dialog.UserInfoIntent
import app.dialog.UserInfoViewModel
import app.dialog2.CommonConfirmDialog
import app.compose.components.ActionButton
import app.compose.components.basicTextField
import app.compose.components.showLoader
import app.feature.FeatureConfig
import app.inbox.InboxIntent
import app.inbox.InboxViewModel
import app.login4.AnnouncementContent as AppConfigOverlay
import app.login4.LoginType
import app.location.LocationHelper
import app.permission.PermissionUtils
import app.platform.LocalActivityProvider
import app.platform.LocalNavControllerProvider
import app.platform.LocalViewModelStoreOwnerProvider
import app.platform.withFocusTracking
import app.resources.R
import app.routes.SessionRoute
import app.theme.AppTheme
import app.theme.TextDark
import settings.SettingsStore
import org.koin.compose.koinInject as get

/**
 * isInvalidSession only opens the invalid-login dialog; onProceed runs when the switch-user dialog
 * is confirmed, and onNewToDBSClick runs when the new-user text is tapped. Defaulted view models
 * come from viewModel() or ownerViewModel(), so callers can pass their own.
 */
@Composable
fun renderLoginScreen(
    isInvalidSession: Boolean,
    subsequentViewModel: SubsequentLoginViewModel = viewModel(),
    userInfoViewModel: UserInfoViewModel = ownerViewModel(),
    appConfigViewModel: LaunchViewModel = ownerViewModel(),
    dialogViewModel: DialogViewModel = ownerViewModel(),
    featureConfig: FeatureConfig = get(),
    onProceed: () -> Unit,
    onNewToDBSClick: () -> Unit
) {
    val fcmTokenViewModel: FcmTokenViewModel = ownerViewModel()
    // Used only for the navigation to home after LoginSuccess.
    val navController = LocalNavControllerProvider.getNavController()
    val uiState by subsequentViewModel.stateFlowRef.collectAsState()
    val dialogState by dialogViewModel.stateFlowRef.collectAsState()
    // The State holder is kept alongside the delegated value so BiometricLoginCollector can read
    // .value when a prompt succeeds, getting the user info current at that moment rather than at
    // composition.
    val userInfoStateHolder = userInfoViewModel.stateFlowRef.collectAsState()
    val userInfoState by userInfoStateHolder
    val appConfigStateHolder = appConfigViewModel.stateFlowRef.collectAsState()
    val appConfigState by appConfigStateHolder
    val kvStorage: SettingsStore = get()
    val locationHelper: LocationHelper = get()
    // Resolved separately from the appConfigViewModel parameter: that one only feeds
    // appConfigState (the handshake loading state and the easy-login flag), while this one drives
    // the scan state, the overlay, the handshake intents and the session events.
    val appConfigVM: LaunchViewModel = ownerViewModel()
    val appConfigVMState by appConfigVM.stateFlowRef.collectAsState()
    val focusRequester = remember { FocusRequester() }
    val keyboardController = LocalSoftwareKeyboardController.current

    val context = LocalContext.current
    val activity: ComponentActivity = LocalActivityProvider.getActivity()
    // Resolved here because stringResource needs composition; the collector later receives these
    // fixed strings.
    val biometricTitle = stringResource(R.string.biometric_title)
    val biometricSubtitle = stringResource(R.string.biometric_subtitle)
    val biometricNegativeText = stringResource(R.string.biometric_negative_button)
    val interactionSource = remember { MutableInteractionSource() }
    val isFocused by interactionSource.collectIsFocusedAsState()

    // ---- Mutable UI state ----
    var isShowError by remember { mutableStateOf(false) }
    // On first composition isFocused is false, so without this flag the effect below would mark an
    // empty password as an error before the user ever touched the field.
    var isFirstLaunch by remember { mutableStateOf(true) }

    // Validate the password whenever the field gains or loses focus (skipped on first composition)
    LaunchedEffect(isFocused) {
        // A blank password is an error only while the field is unfocused, for example when it is
        // left empty. A non-blank one must fully match the pattern, so a five-character entry such
        // as abcde is flagged when focus changes. The check runs only on focus changes, not on
        // each keystroke.
        isShowError = !isFirstLaunch && if (uiState.password.isBlank()) {
            !isFocused
        } else {
            // The match is anchored, so the entire password must be 6 to 25 characters from the
            // character class; a 26-character entry fails even if each character is allowed.
            !Regex("^[a-zA-Z0-9/:;()\$&@\\\".,?!'\\]\\[}{\\\\#%^*+-=_|~<>\u20ac\u00a3\u00a5\u00b7\\s+]{6,25}\$")
                .matches(uiState.password)
        }
        isFirstLaunch = false
    }

    // Location is requested only if every requested permission was granted. The handshake is
    // sent either way, so the config flow continues after a denial too.
    val permissionLauncher = rememberLauncherForActivityResult(
        ActivityResultContracts.RequestMultiplePermissions()
    ) { result ->
        if (result.values.all { it }) {
            locationHelper.requestLocation(activity)
        }
        appConfigVM.sendIntent(UiAction.DoHandshake)
    }
    val homeRoute = SessionRoute.Home.route
    // Set by the scan-state effect and cleared only by dismissing the dialog. Because that effect
    // re-runs on each scan state change, a dismissed dialog comes back on the next change while
    // isInvalidSession is true.
    var isShowInvalidDialog by remember { mutableStateOf(false) }

    // Re-runs on every scan status change. When isInvalidSession is set, the invalid-login dialog
    // wins and location is never asked for. Otherwise location is checked only once the scan has
    // Completed and the feature is enabled.
    LaunchedEffect(appConfigVMState.safetyScanState) {
        if (isInvalidSession) {
            isShowInvalidDialog = true
        } else if (appConfigVMState.safetyScanState == ScanStatus.Completed && featureConfig.isLocationEnabled) {
            // When permission is missing, location and the handshake are left to the launcher
            // callback, which runs after the system dialog returns.
            if (!PermissionUtils.hasLocationPermission(context)) {
                permissionLauncher.launch(
                    arrayOf(
                        "android.permission.ACCESS_COARSE_LOCATION",
                        "android.permission.ACCESS_FINE_LOCATION"
                    )
                )
            } else {
                // Same two steps as the permission callback, so both paths end with
                // the handshake.
                locationHelper.requestLocation(activity)
                appConfigVM.sendIntent(UiAction.DoHandshake)
            }
        }
    }

    if (isShowInvalidDialog) {
        CommonConfirmDialog(
            onDismissRequest = { isShowInvalidDialog = false },
            title = { Text(text = stringResource(R.string.invalid_login_title)) },
            body = { Text(text = stringResource(R.string.invalid_login_message)) }
        )
    }

    AppTheme {
        Box(modifier = Modifier.fillMaxSize()) {
            Column(
                modifier = Modifier
                    .padding(top = 72.dp)
                    .fillMaxWidth()
                    .padding(horizontal = 24.dp),
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                Image(
                    imageVector = ImageVector.vectorResource(id = R.drawable.app_logo),
                    contentDescription = null
                )
                // Coil loads avatarRes when hasAvatar() is true; otherwise the bundled
                // default_avatar drawable is shown, cropped to a 64 dp circle.
                Image(
                    painter = rememberAsyncImagePainter(
                        if (userInfoState.hasAvatar()) userInfoState.avatarRes else R.drawable.default_avatar
                    ),
                    contentDescription = null,
                    modifier = Modifier
                        .padding(top = 24.dp)
                        .size(64.dp)
                        .clip(CircleShape),
                    contentScale = ContentScale.Crop
                )
                // Show the user id or the e-mail, depending on how the user logs in
                val userId = if (uiState.loginMode == LoginType.IdLogin) {
                    userInfoState.userInfo?.userId
                } else {
                    userInfoState.userInfo?.email
                }
                // With no cached user info both branches give null, so an empty line is shown; any
                // login type other than IdLogin shows the e-mail.
                Text(
                    text = userId ?: "",
                    modifier = Modifier.padding(top = 8.dp),
                    color = TextDark,
                    style = MaterialTheme.typography.bodySmall.copy(fontWeight = FontWeight.SemiBold)
                )
                Spacer(modifier = Modifier.height(24.dp))
                // Every edit goes through SubmitPassword, the same intent the biometric path uses.
                // The field shows uiState.password, so typed text appears only once the view model
                // updates its state. The 6 and 25 in the message match the pattern's bounds.
                basicTextField(
                    value = uiState.password,
                    onValueChange = { subsequentViewModel.sendIntent(LoginEvent.SubmitPassword(it)) },
                    modifier = Modifier.fillMaxWidth().withFocusTracking(),
                    label = stringResource(R.string.password_label),
                    interactionSource = interactionSource,
                    placeholder = stringResource(R.string.password_placeholder),
                    textStyle = AppTheme.typography.body.copy(color = TextDark),
                    keyboardOptions = KeyboardOptions(
                        keyboardType = KeyboardType.Password,
                        imeAction = ImeAction.Done
                    ),
                    keyboardActions = KeyboardActions(onDone = { keyboardController?.hide() }),
                    focusRequester = focusRequester,
                    visualTransformation = PasswordVisualTransformation(),
                    supportingText = stringResource(R.string.password_length_error, 6, 25),
                    isError = isShowError
                )
                Spacer(modifier = Modifier.height(16.dp))
                // The button is enabled only with no error and at least six characters. Since
                // isShowError changes only on focus, typing a sixth character enables the button
                // right away.
                ActionButton(
                    modifier = Modifier.fillMaxWidth(),
                    enabled = !isShowError && uiState.password.isNotEmpty() && uiState.password.length >= 6,
                    onClick = {
                        val info = userInfoState.userInfo
                        if (info != null) {
                            // Only user info is sent, because the password already sits in uiState
                            // from SubmitPassword. With no cached user info the click does
                            // nothing.
                            subsequentViewModel.sendIntent(LoginEvent.CachedLogin(info))
                        }
                    },
                    text = stringResource(R.string.login_button)
                )
                Spacer(modifier = Modifier.height(24.dp))
                Row(
                    modifier = Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.SpaceBetween
                ) {
                    Text(
                        text = stringResource(R.string.switch_user),
                        modifier = Modifier.clickable {
                            // Opens the switch-user dialog through view model state rather than
                            // local state, so uiState.isShowDialog below controls it.
                            subsequentViewModel.sendIntent(LoginEvent.ShowDialog(true))
                        },
                        color = TextDark,
                        textDecoration = TextDecoration.Underline,
                        style = MaterialTheme.typography.titleSmall.copy(fontWeight = FontWeight.Medium)
                    )
                    Text(
                        text = stringResource(R.string.new_user),
                        modifier = Modifier.clickable { onNewToDBSClick() },
                        color = TextDark,
                        textDecoration = TextDecoration.Underline,
                        style = MaterialTheme.typography.titleSmall.copy(fontWeight = FontWeight.Medium)
                    )
                }
                // Dismissing sends ShowDialog(false); confirming hands control to onProceed.
                if (uiState.isShowDialog) {
                    CommonConfirmDialog(
                        title = { Text(text = stringResource(R.string.switch_user_title)) },
                        body = { Text(text = stringResource(R.string.switch_user_message)) },
                        onDismissRequest = {
                            subsequentViewModel.sendIntent(LoginEvent.ShowDialog(false))
                        },
                        onConfirm = onProceed
                    )
                }
                // One loader covers three sources: the safety scan running, a login request in
                // flight, or the handshake loading.
                showLoader(
                    appConfigVMState.safetyScanState == ScanStatus.Scanning ||
                        uiState.isLoadingLogin ||
                        appConfigState.handshakeHttpState is HttpState.Loading
                )
            }
            // Placed after the Column in the same Box, so the overlay is drawn above the login
            // content.
            AppConfigOverlay(appConfigVMState, appConfigVM)
        }
    }

    val inboxViewModel: InboxViewModel = ownerViewModel()
    // Only LoginSuccess is handled; other outcomes pass through the when without effect. The steps
    // run in order: store the session data, refresh the FCM token, load the inbox, then navigate.
    EventEffect(subsequentViewModel) { event ->
        when (event) {
            is LoginOutcome.LoginSuccess -> {
                // A missing login id or token is saved as an empty string. The user and outlet
                // info are passed through unchanged.
                userInfoViewModel.sendIntent(
                    UserInfoIntent.LoginSucceeded(
                        event.loginLogId ?: "",
                        event.ssoToken ?: "",
                        event.userInfo,
                        event.outletInfo
                    )
                )
                fcmTokenViewModel.sendIntent(FcmTokenIntent.UpdateFcmToken)
                inboxViewModel.sendIntent(InboxIntent.Load)
                // popUpTo with inclusive pops InvalidSession, if it is on the back stack, along
                // with every entry above it, so those entries are gone before home is pushed.
                navController.navigate(homeRoute) {
                    popUpTo(SessionRoute.InvalidSession.route) { inclusive = true }
                }
            }
        }
    }

    // Offer biometric login whenever the app config view model emits an event
    LaunchedEffect(Unit) {
        // collect suspends for as long as the screen stays composed. Because the effect is keyed
        // on Unit, the collector is built once: the activity and strings are those from first
        // composition, while the State holders still give current values.
        appConfigVM.sessionEvents.collect(
            BiometricLoginCollector(
                activity = activity,
                context = context,
                name1 = biometricTitle,
                name2 = biometricSubtitle,
                name3 = biometricNegativeText,
                userInfoState = userInfoStateHolder,
                kvStorage = kvStorage,
                subsequentViewModel = subsequentViewModel,
                appConfigState = appConfigStateHolder
            )
        )
    }
}

// Resolves a view model from the owner provided by LocalViewModelStoreOwnerProvider
@Composable
private inline fun <reified VM : ViewModel> ownerViewModel(): VM {
    // Throws IllegalStateException when no owner is provided, rather than falling back to another
    // owner.
    val owner = LocalViewModelStoreOwnerProvider.getViewModelStoreOwner()
        ?: throw IllegalStateException("No ViewModelStoreOwner was provided via LocalViewModelStoreOwner")
    // Owners with a default factory also supply their creation extras, which factories such as
    // those needing a SavedStateHandle rely on. Other owners use the single-argument constructor.
    val provider = if (owner is HasDefaultViewModelProviderFactory) {
        ViewModelProvider(
            owner.viewModelStore,
            owner.defaultViewModelProviderFactory,
            owner.defaultViewModelCreationExtras
        )
    } else {
        ViewModelProvider(owner)
    }
    // Keyed by class, so repeated calls against the same owner return the instance already held in
    // its ViewModelStore.
    return provider[VM::class.java]
}
