/*
 * Draws the home screen's top bar, choosing which profile icon, title, logo, bell and action icon
 * appear from the current tab and whether seller mode is on. It reads state from three view models
 * (home, seller and inbox) and recomposes whenever any of them emits. Seller mode sets the content
 * colour and the bar's background, and a Crossfade animates the switch between modes. Children are
 * placed in a ConstraintLayout, either centred or pinned to an edge. Taps navigate to the profile
 * or inbox routes or send intents, and a confirm dialog for starting seller mode appears when the
 * seller state asks for it.
 */
package app.home

import androidx.compose.animation.Crossfade
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.Icon
import androidx.compose.material3.LocalContentColor
import androidx.compose.material.SnackbarHostState
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.res.vectorResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.constraintlayout.compose.ConstraintLayout
import androidx.constraintlayout.compose.Dimension
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavController
import app.R
import app.dialog2.CommonConfirmDialog
import app.dialog2.StatusBarSpacer
import app.inbox.InboxViewModel
import app.routes.AppRoute
import app.platform.LocalNavControllerProvider
import app.seller.ModeState
import app.seller.SellerModeScreen
import app.seller.SellerModeViewModel
import app.theme.AppTheme
import app.theme.BadgeColor
import app.theme.DarkContent
import app.theme.LightBackground
import app.theme.SellerBackground
import app.theme.TitleColor
import home.HomeContent
import org.koin.compose.koinInject as get

@Composable
fun HomeHeader(
    homeVM: HomeViewModel,
    snackbarHostState: SnackbarHostState,
    navController: NavController = LocalNavControllerProvider.getNavController(),
    inboxVM: InboxViewModel = viewModel(),
    sellerVM: SellerModeViewModel = viewModel(),
) {
    // HomeContent is resolved through Koin's koinInject, imported here under the alias get; its
    // first and second items decide which tabs get the centred title and the logo.
    val tabConfig: HomeContent = get()

    // Each collectAsState subscribes to a view model's state flow, so a new emission from any of
    // the three recomposes the whole header.
    val homeState by homeVM.stateFlowRef.collectAsState()
    val sellerState by sellerVM.stateFlowRef.collectAsState()
    val inboxState by inboxVM.stateFlowRef.collectAsState()

    // SellerModeScreen is composed on every recomposition of the header, before the bar itself,
    // and gets the same seller state the bar reads.
    SellerModeScreen(homeVM, sellerState, snackbarHostState)
    // Icons and text without an explicit colour take this value: LightBackground in seller mode
    // and DarkContent otherwise. It is read from sellerState outside the Crossfade, so the colour
    // switches at once while the backgrounds fade.
    CompositionLocalProvider(
        LocalContentColor provides if (sellerState.isInSellerMode) LightBackground else DarkContent
    ) {
        // While the fade runs, both the old and the new value are composed, so the branches inside
        // test isSellerMode rather than sellerState to keep each layer consistent with its own
        // background.
        Crossfade(targetState = sellerState.isInSellerMode, label = "") { isSellerMode ->
            // The header takes the seller colour in seller mode, except on the account tab
            val headerColor =
                if (isSellerMode && homeState.currentTab != HomeTab.Account) SellerBackground else LightBackground
            Column {
                // The spacer gets the same background as the bar, so the area above it matches the
                // bar's colour.
                StatusBarSpacer(Modifier.background(headerColor))
                ConstraintLayout(
                    modifier = Modifier
                        .fillMaxWidth()
                        .background(headerColor)
                        .padding(vertical = 16.dp)
                ) {
                    // Each conditional child below binds to one of these references, and a
                    // reference that no child uses places nothing.
                    val (notificationRef, logoRef, profileRef, titleRef, tabTitleRef, actionRef, extraRef) =
                        createRefs()

                    // The profile icon appears only on the Home tab, centred vertically and 8 dp
                    // from the start; a tap navigates to the profile route.
                    if (homeState.currentTab == HomeTab.Home) {
                        Icon(
                            imageVector = ImageVector.vectorResource(R.drawable.ic_profile),
                            contentDescription = null,
                            modifier = Modifier
                                .constrainAs(profileRef) {
                                    centerVerticallyTo(parent)
                                    start.linkTo(parent.start, 8.dp)
                                }
                                .clickable { navController.navigate(AppRoute.Profile.route) }
                        )
                    }

                    // && binds tighter than ||. So in seller mode every tab except Account shows
                    // this title, for example Messages. Account in seller mode falls to the title
                    // block further down.
                    if (homeState.currentTab == tabConfig.getFirstItem() ||
                        isSellerMode && homeState.currentTab != HomeTab.Account
                    ) {
                        Text(
                            text = stringResource(homeState.currentTab.titleRes),
                            modifier = Modifier.constrainAs(titleRef) { centerTo(parent) },
                            color = TitleColor,
                            lineHeight = 25.sp,
                            style = AppTheme.typography.titleLarge
                        )
                    }

                    // Outside seller mode the second configured tab shows a logo of fixed 35 dp
                    // width instead of a title; in seller mode the title block above covers that
                    // tab unless it is Account.
                    if (homeState.currentTab == tabConfig.getSecondItem() && !isSellerMode) {
                        Image(
                            imageVector = ImageVector.vectorResource(R.drawable.logo),
                            contentDescription = null,
                            modifier = Modifier.constrainAs(logoRef) {
                                centerTo(parent)
                                width = Dimension.value(35.dp)
                            }
                        )
                    }

                    // Account always gets this title. Messages gets it only outside seller mode,
                    // because in seller mode the earlier block already titles it.
                    if (homeState.currentTab == HomeTab.Account ||
                        !isSellerMode && homeState.currentTab == HomeTab.Messages
                    ) {
                        Text(
                            text = stringResource(homeState.currentTab.titleRes),
                            modifier = Modifier.constrainAs(tabTitleRef) { centerTo(parent) },
                            color = TitleColor,
                            lineHeight = 25.sp,
                            style = AppTheme.typography.titleLarge
                        )
                    }

                    // The bell is hidden on Account and pinned 16 dp from the end on every other
                    // tab. With 3 unread items the dot shows, and with 0 it does not.
                    if (homeState.currentTab != HomeTab.Account) {
                        NotificationIcon(
                            modifier = Modifier
                                .constrainAs(notificationRef) {
                                    centerVerticallyTo(parent)
                                    end.linkTo(parent.end, 16.dp)
                                }
                                .size(24.dp)
                                .clickable { navController.navigate(AppRoute.Inbox.route) },
                            hasUnread = inboxState.unreadCount > 0
                        )
                    }

                    // Only the Messages tab has this start-edge icon, so it never meets the Home
                    // tab's profile icon; a tap sends HeaderActionClicked instead of navigating.
                    if (homeState.currentTab == HomeTab.Messages) {
                        Icon(
                            imageVector = ImageVector.vectorResource(R.drawable.ic_action),
                            contentDescription = null,
                            modifier = Modifier
                                .constrainAs(actionRef) {
                                    centerVerticallyTo(parent)
                                    start.linkTo(parent.start, 16.dp)
                                }
                                .clickable { homeVM.sendIntent(HomeIntent.HeaderActionClicked) }
                        )
                    }
                }
            }
        }
    }
    // The sheet is drawn outside the crossfade, so switching modes does not animate it. Dismissing
    // sends ModeEnabled(false). Confirming sends ModeIdle, then closes it the same way.
    if (sellerState.isShowStartSellerModeDialog) {
        // The dialog keeps no flag of its own, so it stays visible until a sent intent leads the
        // seller state to clear isShowStartSellerModeDialog.
        CommonConfirmDialog(
            title = { Text(text = stringResource(R.string.start_seller_mode_title)) },
            body = { Text(text = stringResource(R.string.start_seller_mode_text)) },
            onDismissRequest = { sellerVM.sendIntent(ModeState.ModeEnabled(false)) },
            onConfirm = { sellerVM.sendIntent(ModeState.ModeIdle) }
        )
    }
}

/**
 * Draws the bell and, when hasUnread is true, overlays an 8 dp circle in BadgeColor; the caller's
 * modifier supplies the size, position and click handling.
 */
@Composable
private fun NotificationIcon(
    modifier: Modifier,
    hasUnread: Boolean
) {
    // TopEnd alignment places the dot at the bell's upper end corner, inside the box sized by the
    // caller's modifier.
    Box(modifier = modifier, contentAlignment = Alignment.TopEnd) {
        Icon(
            imageVector = ImageVector.vectorResource(R.drawable.ic_notification),
            contentDescription = null
        )
        // Dot marking unread inbox items
        if (hasUnread) {
            Box(
                modifier = Modifier
                    .size(8.dp)
                    .background(BadgeColor, CircleShape)
            )
        }
    }
}
