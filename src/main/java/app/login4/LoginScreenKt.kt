/*
 * Builds the login screen: a form for the current login type with a toggle link, and a bottom
 * announcement card filled from the handshake response. LoginScreen gets four view models from the
 * owner supplied by LocalViewModelStoreOwnerProvider and coordinates them. Once the safety scan
 * reports Completed and location is enabled, it requests location permission or the location
 * itself, then triggers the handshake that feeds the announcement card. Login events from
 * LoginViewModel are passed to the user info, FCM token, inbox and launch view models before
 * navigation. A global loader covers the screen while the scan, a login call or the handshake is
 * in progress.
 */
package app.login4

import android.Manifest
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.material.Card
import androidx.compose.material.ProvideTextStyle
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.res.vectorResource
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.unit.dp
import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewmodel.compose.viewModel
import app.R
import app.compose.components.showLoader
import app.launch.AppConfigState
import app.launch.LaunchViewModel
import app.launch.ScanStatus
import app.launch.UiAction
import app.dialog.EventEffect
import app.dialog.FcmTokenIntent
import app.dialog.FcmTokenViewModel
import app.dialog.UserInfoIntent
import app.dialog.UserInfoViewModel
import app.feature.FeatureConfig
import app.inbox.InboxIntent
import app.inbox.InboxViewModel
import app.location.LocationHelper
import app.login.LoginScreen as LoginFormScreen
import app.login2.LoginScreen as IdLoginFormScreen
import app.permission.PermissionUtils
import app.routes.SessionRoute
import app.platform.LocalActivityProvider
import app.platform.LocalNavControllerProvider
import app.platform.LocalViewModelStoreOwnerProvider
import app.theme.AppTheme
import app.theme.CardBackground
import app.theme.LinkColor
import com.lorsatix.lib.network.model.HandshakeResp
import com.lorsatix.lib.network.model.HttpState
import com.lorsatix.max.common.model.EncryptionParams
import org.koin.compose.koinInject as get

@Composable
fun BoxScope.AnnouncementContent(configState: AppConfigState, configVM: LaunchViewModel) {
    // The state is copied into a local val so the is-checks below can smart-cast it. The result
    // must be a HandshakeResp, otherwise the cast throws.
    val handshakeHttpState = configState.handshakeHttpState
    AnimatedVisibility(
        visible = configState.isShowAnnouncement &&
                handshakeHttpState is HttpState.Success &&
                !(handshakeHttpState.result as HandshakeResp).announcements.isNullOrEmpty(),
        modifier = Modifier.align(Alignment.BottomCenter),
        enter = fadeIn(),
        exit = fadeOut()
    ) {
        // These checks repeat because AnimatedVisibility keeps composing its content while it
        // fades out after visible turns false. By then the state may no longer be Success or the
        // list may be empty, and without the checks the cast or first() in AnnouncementItems could
        // fail.
        if (handshakeHttpState is HttpState.Success) {
            val announcementList = (handshakeHttpState.result as HandshakeResp).announcements
            if (!announcementList.isNullOrEmpty()) {
                // navigationBarsPadding keeps the card above the system navigation bar, and the
                // align modifier on AnimatedVisibility pins it to the bottom of the Box.
                Card(
                    modifier = Modifier
                        .fillMaxWidth()
                        .navigationBarsPadding()
                        .padding(start = 24.dp, end = 24.dp, bottom = 24.dp),
                    shape = AppTheme.shapes.medium,
                    backgroundColor = CardBackground,
                    elevation = 12.dp
                ) {
                    AnnouncementItems(
                        list = announcementList,
                        configVM = configVM
                    )
                }
            }
        }
    }
}

@Composable
private fun LoginContent(uiState: ValidateLoginUIState, validateLoginVM: LoginViewModel) {
    Column(
        modifier = Modifier
            .fillMaxSize()
            .statusBarsPadding()
            .padding(horizontal = 24.dp)
    ) {
        // Resolved from Koin here and used only for the footer at the end of the link row.
        val featureConfig: FeatureConfig = get()
        Spacer(modifier = Modifier.height(28.dp))
        Image(
            imageVector = ImageVector.vectorResource(id = R.drawable.ic_logo),
            contentDescription = "logo",
            modifier = Modifier.height(42.dp),
            contentScale = ContentScale.FillHeight
        )
        Spacer(modifier = Modifier.height(28.dp))
        // Both forms share the same LoginViewModel, so toggling swaps the UI but keeps the view
        // model.
        when (uiState.currentLoginType) {
            LoginType.EmailLogin -> {
                LoginFormScreen(validateLoginVM = validateLoginVM)
            }

            LoginType.IdLogin -> {
                IdLoginFormScreen(validateLoginVM = validateLoginVM)
            }
        }

        Row(
            modifier = Modifier.padding(top = 24.dp).fillMaxWidth(),
            horizontalArrangement = Arrangement.Center
        ) {
            // Everything inside, the footer included, inherits this underlined link style unless
            // it sets its own. The label names the type the user is not on: on EmailLogin it shows
            // switch_to_id_login. Because that when is used as a value, it must cover every
            // LoginType.
            ProvideTextStyle(
                value = AppTheme.typography.body1.copy(
                    color = LinkColor,
                    textDecoration = TextDecoration.Underline
                )
            ) {
                // Link text that switches to the other login type
                val switchTextId = when (uiState.currentLoginType) {
                    LoginType.EmailLogin -> R.string.switch_to_id_login
                    LoginType.IdLogin -> R.string.switch_to_email_login
                }
                Text(text = stringResource(switchTextId),
                    modifier = Modifier.clickable {
                        // This only sends the toggle. The form and the label change once the view
                        // model publishes a new currentLoginType through stateFlowRef.
                        validateLoginVM.sendIntent(LoginAction.ToggleValidateLoginType)
                    }
                )
                featureConfig.LoginFooter()
            }
        }
    }
}

/**
 * Login screen with the announcement banner. Routes the login view model's events
 * to the activity-scoped view models that handle them.
 */
@Composable
fun LoginScreen(
    validateLoginVM: LoginViewModel = viewModel(),
) {
    val navController = LocalNavControllerProvider.getNavController()
    // collectAsState recomposes this screen on every emission, which drives the form choice and
    // the loader.
    val uiState by validateLoginVM.stateFlowRef.collectAsState()

    // Each shared view model is looked up the same way. A missing owner throws
    // IllegalStateException with this message. ViewModelProvider returns the instance already held
    // in that owner's store for the class and creates one only on first request, so anything else
    // resolving from the same owner sees the same instance.
    val fcmTokenOwner = checkNotNull(LocalViewModelStoreOwnerProvider.getViewModelStoreOwner()) {
        "No ViewModelStoreOwner was provided via LocalViewModelStoreOwner"
    }
    // An owner that exposes a default factory and creation extras has them passed in explicitly.
    // Any other owner goes through the single-argument provider constructor.
    val fcmTokenVM: FcmTokenViewModel = (
        if (fcmTokenOwner is HasDefaultViewModelProviderFactory) {
            ViewModelProvider(
                fcmTokenOwner.viewModelStore,
                fcmTokenOwner.defaultViewModelProviderFactory,
                fcmTokenOwner.defaultViewModelCreationExtras
            )
        } else {
            ViewModelProvider(fcmTokenOwner)
        }
    )[FcmTokenViewModel::class.java]

    val userInfoOwner = checkNotNull(LocalViewModelStoreOwnerProvider.getViewModelStoreOwner()) {
        "No ViewModelStoreOwner was provided via LocalViewModelStoreOwner"
    }
    val userInfoVM: UserInfoViewModel = (
        if (userInfoOwner is HasDefaultViewModelProviderFactory) {
            ViewModelProvider(
                userInfoOwner.viewModelStore,
                userInfoOwner.defaultViewModelProviderFactory,
                userInfoOwner.defaultViewModelCreationExtras
            )
        } else {
            ViewModelProvider(userInfoOwner)
        }
    )[UserInfoViewModel::class.java]

    val featureConfig: FeatureConfig = get()

    val configOwner = checkNotNull(LocalViewModelStoreOwnerProvider.getViewModelStoreOwner()) {
        "No ViewModelStoreOwner was provided via LocalViewModelStoreOwner"
    }
    val configVM: LaunchViewModel = (
        if (configOwner is HasDefaultViewModelProviderFactory) {
            ViewModelProvider(
                configOwner.viewModelStore,
                configOwner.defaultViewModelProviderFactory,
                configOwner.defaultViewModelCreationExtras
            )
        } else {
            ViewModelProvider(configOwner)
        }
    )[LaunchViewModel::class.java]
    val configState by configVM.stateFlowRef.collectAsState()
    val context = LocalContext.current
    val activity = LocalActivityProvider.getActivity()
    val locationHelper: LocationHelper = get()

    // The location request runs only if every permission came back true, so granting coarse and
    // denying fine ({COARSE=true, FINE=false}) skips it. all on an empty map returns true, so an
    // empty result does request location. DoHandshake is sent in every case.
    val permissionLauncher = rememberLauncherForActivityResult(
        contract = ActivityResultContracts.RequestMultiplePermissions()
    ) { granted ->
        if (granted.values.all { it }) {
            locationHelper.requestLocation(activity)
        }
        configVM.sendIntent(UiAction.DoHandshake)
    }

    // Keyed on safetyScanState, so it runs again each time that value changes, and it acts only
    // when the value is Completed. When FeatureConfig disables location, this effect sends no
    // DoHandshake.
    LaunchedEffect(configState.safetyScanState) {
        if (configState.safetyScanState == ScanStatus.Completed && featureConfig.isLocationEnabled) {
            if (!PermissionUtils.hasLocationPermission(context)) {
                // Permission not granted, request it
                permissionLauncher.launch(
                    arrayOf(
                        Manifest.permission.ACCESS_COARSE_LOCATION,
                        Manifest.permission.ACCESS_FINE_LOCATION,
                    )
                )
            } else {
                // Permission already granted
                locationHelper.requestLocation(activity)
                // Both paths end in DoHandshake, so the handshake, and with it the announcement
                // card, comes after the location step.
                configVM.sendIntent(UiAction.DoHandshake)
            }
        }
    }

    // AnnouncementContent is laid out after LoginContent in the Box, so the card draws over the
    // form at the bottom.
    Box(modifier = Modifier.fillMaxSize()) {
        LoginContent(uiState = uiState, validateLoginVM = validateLoginVM)
        AnnouncementContent(
            configState = configState,
            configVM = configVM
        )
    }

    // Handshake loading counts too, so the loader stays up after a Completed scan until the
    // handshake finishes.
    showLoader( // global Loader — only when loading
        configState.safetyScanState == ScanStatus.Scanning || uiState.validateLoginState is HttpState.Loading || uiState.emailLoginHttpState is HttpState.Loading || configState.handshakeHttpState is HttpState.Loading,
    )

    // Resolved with the same owner lookup as the other shared view models. It is used only by the
    // LoginSuccess branch below.
    val inboxOwner = checkNotNull(LocalViewModelStoreOwnerProvider.getViewModelStoreOwner()) {
        "No ViewModelStoreOwner was provided via LocalViewModelStoreOwner"
    }
    val inboxVM: InboxViewModel = (
        if (inboxOwner is HasDefaultViewModelProviderFactory) {
            ViewModelProvider(
                inboxOwner.viewModelStore,
                inboxOwner.defaultViewModelProviderFactory,
                inboxOwner.defaultViewModelCreationExtras
            )
        } else {
            ViewModelProvider(inboxOwner)
        }
    )[InboxViewModel::class.java]

    // Route login events to the view models that handle them
    EventEffect(validateLoginVM) { event ->
        when (event) {
            is LoginApiState.LoginApiSucceeded -> {
                // The params are built only when the view model still holds a pre-login response.
                // Otherwise they are null and LoginValidated carries only the response. The
                // argument order follows the EncryptionParams constructor.
                val loginResp = event.result
                val encryptionParams = validateLoginVM.getPreLoginResp()?.let {
                    EncryptionParams(
                        it.ngExponent,
                        it.ngModulus,
                        it.otrcPublicKey,
                        it.random,
                        it.otrcExponent
                    )
                }

                // The user info intent goes out first. Then the Terms route is opened with true
                // and the userInfo from the same response.
                userInfoVM.sendIntent(
                    UserInfoIntent.LoginValidated(
                        resp = loginResp,
                        params = encryptionParams
                    )
                )
                SessionRoute.Terms.navigate(navController, true, event.result.userInfo)
            }
            is LoginApiState.LoginSuccess -> {
                // These three intents go out on every LoginSuccess, whether or not a password is
                // present.
                userInfoVM.sendIntent(
                    UserInfoIntent.LoginSucceeded(
                        loginLogId = event.loginLogId,
                        ssoToken = event.ssoToken,
                        userInfo = event.userInfo,
                        outletInfo = event.outletInfo
                    )
                )
                fcmTokenVM.sendIntent(FcmTokenIntent.UpdateFcmToken)
                inboxVM.sendIntent(InboxIntent.Load)
                val redirectPath = event.password
                // Without a password this branch does not navigate. Only with one is the login
                // state updated and the fingerprint step opened over the home.
                if (redirectPath != null) {
                    // PinSubmitted gets false and an empty string before the Pin route opens with
                    // event.password as its argument.
                    configVM.sendIntent(UiAction.PinSubmitted(false, ""))
                    SessionRoute.Pin.navigate(navController, redirectPath)
                }
            }
            else -> Unit
        }
    }
}
