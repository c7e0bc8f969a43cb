/*
 * Builds the profile menu screen in Compose: a user card, groups of menu rows that navigate to
 * other routes, and a sign-out row. ProfileScreen reads state from three view models, two of them
 * fetched from the app's own store owner, and uses two Koin-injected objects for labels and page
 * text. Sign-out only sends LogoutAction.Logout to the logout view model. Its sessionEvents are
 * collected once through ProfileEventCollector, which finishes the logout and navigates away. A
 * loader is shown while the logout request is loading.
 */
package app.logout

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.Divider
import androidx.compose.material.Icon
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.constraintlayout.compose.ConstraintLayout
import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavController
import app.compose.components.showLoader
import app.dialog.UserInfoUIState
import app.dialog.UserInfoViewModel
import app.launch.LaunchViewModel
import app.routes.AppRoute
import app.routes.SessionRoute
import app.platform.LocalNavControllerProvider
import app.platform.LocalViewModelStoreOwnerProvider
import app.resources.R as Rr
import app.status.getStatusIcon
import app.theme.AppTheme
import app.theme.DividerColor
import app.theme.MenuItemBackground
import app.theme.TextPrimary
import app.theme.TextSecondary
import coil.compose.rememberAsyncImagePainter
import com.lorsatix.lib.network.model.HttpState
import logout.LogoutContract
import org.koin.compose.koinInject as get
import screen.ComposeScreen

/**
 * Each recomposition re-reads the state flows of the logout and user-info view models, so a change
 * in either one redraws the screen.
 */
@Composable
fun ProfileScreen(
    viewModel: LogoutViewModel = viewModel(),
    // Resolved from the app's own store owner instead of LocalViewModelStoreOwner
    userViewModel: UserInfoViewModel = run {
        // If the provider returns no owner, checkNotNull throws IllegalStateException with this
        // message, so the screen cannot render without one.
        val owner = checkNotNull(LocalViewModelStoreOwnerProvider.getViewModelStoreOwner()) {
            "No ViewModelStoreOwner was provided via LocalViewModelStoreOwner"
        }
        // Owners that have a default factory also pass their creation extras, so the factory gets
        // the same extras the owner would supply. Otherwise ViewModelProvider(owner) picks the
        // factory itself.
        val provider = if (owner is HasDefaultViewModelProviderFactory) {
            ViewModelProvider(owner.viewModelStore, owner.defaultViewModelProviderFactory, owner.defaultViewModelCreationExtras)
        } else {
            ViewModelProvider(owner)
        }
        // ViewModelProvider returns the instance already held in the owner's store for this class
        // and creates it only the first time, so recompositions get the same object.
        provider[UserInfoViewModel::class.java]
    },
    navController: NavController = LocalNavControllerProvider.getNavController()
) {
    val uiState by viewModel.stateFlowRef.collectAsState()
    val clientInfo: ComposeScreen = get()
    val userInfoUIState by userViewModel.stateFlowRef.collectAsState()
    val moreCustom: LogoutContract = get()
    // Uses the same lookup as the userViewModel default, but it is not a parameter, so callers
    // cannot substitute it.
    val launchViewModel: LaunchViewModel = run {
        val owner = checkNotNull(LocalViewModelStoreOwnerProvider.getViewModelStoreOwner()) {
            "No ViewModelStoreOwner was provided via LocalViewModelStoreOwner"
        }
        val provider = if (owner is HasDefaultViewModelProviderFactory) {
            ViewModelProvider(owner.viewModelStore, owner.defaultViewModelProviderFactory, owner.defaultViewModelCreationExtras)
        } else {
            ViewModelProvider(owner)
        }
        provider[LaunchViewModel::class.java]
    }
    // stringResource is composable and cannot be called from the click lambdas below, so the
    // web-view titles are read here during composition.
    val aboutMAX = stringResource(Rr.string.about_us)
    val helpAndSupport = stringResource(Rr.string.help_and_support)
    // Keyed on Unit, the collection starts once when the screen enters composition and is
    // cancelled when it leaves. Recomposition does not restart it, so the collector keeps the view
    // models and navController captured on first composition.
    LaunchedEffect(Unit) {
        viewModel.sessionEvents.collect(ProfileEventCollector(userViewModel, launchViewModel, navController))
    }

    // True only while the logout request is in HttpState.Loading; any other state hides the
    // loader.
    val showLoader = uiState.logoutState is HttpState.Loading
    showLoader(showLoader)
    Column(
        modifier = Modifier
            .fillMaxSize()
            .verticalScroll(rememberScrollState())
    ) {
        Divider(color = DividerColor)
        userInfoCard(userInfoUIState) {
            navController.navigate(AppRoute.Profile.route)
        }
        Spacer(modifier = Modifier.height(24.dp))
        MenuItem(
            iconRes = Rr.drawable.personal_information_icon,
            textRes = Rr.string.title_personal_information,
            hasBadge = true,
            hasDivider = true
        ) {
            // The easy-login flag is read from the launch view model's current value at click
            // time, not collected, so changes to it cause no recomposition here.
            SessionRoute.EasyLogin.navigate(navController, launchViewModel.stateFlowRef.value.isEasyLoginEnable)
        }
        MenuItem(
            iconRes = Rr.drawable.onboarding_setting_icon_S,
            textRes = Rr.string.voice_prompts_title,
            hasBadge = true,
            hasDivider = false
        ) {
            navController.navigate(AppRoute.VoicePrompts.route)
        }

        Spacer(modifier = Modifier.height(24.dp))

        MenuItem(
            iconRes = Rr.drawable.icon_info_view,
            textRes = Rr.string.about_us,
            hasBadge = true,
            hasDivider = true
        ) {
            // The page text comes from the injected LogoutContract, and the title comes from the
            // string read during composition.
            AppRoute.WebView.navigate(navController, moreCustom.aboutText(), aboutMAX)
        }

        // The label resource comes from the injected contract, while the click always opens
        // TermsPage.
        MenuItem(
            iconRes = Rr.drawable.icon_pay_different_account,
            textRes = moreCustom.feedbackTitleRes(),
            hasBadge = true,
            hasDivider = true
        ) {
            navController.navigate(AppRoute.TermsPage.route)
        }

        MenuItem(
            iconRes = Rr.drawable.help_icon,
            textRes = Rr.string.help_and_support,
            hasBadge = true,
            hasDivider = false
        ) {
            AppRoute.WebView.navigate(navController, moreCustom.helpText(), helpAndSupport)
        }

        Spacer(modifier = Modifier.height(24.dp))
        // These positional rows keep hasBadge at its default of true, and the last one has no
        // divider because hasDivider defaults to false. This first row's label is whatever string
        // resource getStatusIcon returns for the injected ComposeScreen.
        MenuItem(Rr.drawable.onboarding_setting_icon_S, clientInfo.getStatusIcon(), hasDivider = true) { navController.navigate(AppRoute.PageSettings.route) }
        MenuItem(Rr.drawable.icon_info_view, Rr.string.insights_title, hasDivider = true) { navController.navigate(AppRoute.Insights.route) }
        MenuItem(Rr.drawable.icon_info_view, Rr.string.ATMMSettingsItem3, hasDivider = true) { navController.navigate(AppRoute.PinSetup.route) }
        MenuItem(Rr.drawable.icon_info_view, Rr.string.seller_mode_summary_title) { navController.navigate(AppRoute.SellerMode.route) }

        Spacer(modifier = Modifier.height(24.dp))
        MenuItem(
            iconRes = Rr.drawable.icon_share,
            textRes = Rr.string.sign_out,
            hasBadge = false,
            hasDivider = false
        ) {
            // Only sends the intent. Leaving the screen happens later in ProfileEventCollector,
            // when sessionEvents emits LogoutSuccess.
            viewModel.sendIntent(LogoutAction.Logout)
        }
    }
}

/**
 * One clickable row: an icon, a label that fills the remaining width, an optional trailing badge
 * icon, and an optional full-width divider below.
 */
@Composable
fun MenuItem(
    iconRes: Int,
    textRes: Int,
    hasBadge: Boolean = true,
    hasDivider: Boolean = false,
    onClick: () -> Unit
) {
    Column {
        // background and clickable are applied before padding, so the whole padded row is coloured
        // and tappable.
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .background(MenuItemBackground)
                .clickable { onClick() }
                .padding(16.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            Icon(
                painter = painterResource(id = iconRes),
                contentDescription = null,
                modifier = Modifier.size(24.dp)
            )
            Spacer(modifier = Modifier.width(12.dp))
            // weight(1f) gives the label all the space left after the icons, which pushes the
            // badge to the row's end.
            Text(
                text = stringResource(id = textRes),
                modifier = Modifier.weight(1f),
                color = TextPrimary,
                style = AppTheme.typography.body
            )
            // The badge is always the same drawable; hasBadge only decides whether it and its 12
            // dp gap are drawn.
            if (hasBadge) {
                Spacer(modifier = Modifier.width(12.dp))
                Icon(
                    painter = painterResource(id = Rr.drawable.id_ic_pay_green),
                    contentDescription = null,
                    modifier = Modifier.size(24.dp)
                )
            }
        }
        if (hasDivider) {
            Divider(color = DividerColor)
        }
    }
}

/**
 * Shows an avatar on the left with a name line and a fixed caption beside it, and calls onClick
 * when tapped.
 */
@Composable
private fun userInfoCard(
    userInfo: UserInfoUIState,
    onClick: () -> Unit
) {
    // Here padding comes before clickable, so the 16 dp horizontal and 13 dp vertical margins are
    // outside the tap area, unlike in MenuItem.
    ConstraintLayout(
        modifier = Modifier
            .fillMaxWidth()
            .background(Color.White)
            .padding(horizontal = 16.dp, vertical = 13.dp)
            .clickable(onClick = onClick)
    ) {
        val (image, label, value) = createRefs()
        // Coil loads avatarRes asynchronously, and the image is cropped to a 64 dp circle.
        Image(
            painter = rememberAsyncImagePainter(model = userInfo.avatarRes),
            contentDescription = null,
            modifier = Modifier
                .size(64.dp)
                .clip(CircleShape)
                .constrainAs(image) {
                    centerVerticallyTo(parent)
                    start.linkTo(parent.start)
                },
            contentScale = ContentScale.Crop
        )

        // Missing names become empty strings, and trim removes the joining space. For example,
        // firstName "Ana" with lastName null gives "Ana ", shown as "Ana"; both null gives "".
        Text(
            text = (userInfo.outletInfo?.firstName.orEmpty() + " " + userInfo.outletInfo?.lastName.orEmpty()).trim(),
            modifier = Modifier.constrainAs(label) {
                start.linkTo(image.end, 20.dp)
                top.linkTo(image.top, 4.5.dp)
            },
            color = TextPrimary,
            style = AppTheme.typography.title
        )

        Text(
            text = stringResource(id = Rr.string.choose_account),
            modifier = Modifier.constrainAs(value) {
                start.linkTo(label.start)
                bottom.linkTo(image.bottom, 11.5.dp)
            },
            color = TextSecondary,
            style = AppTheme.typography.caption.copy(fontWeight = FontWeight.Normal)
        )
    }
}
