/*
 * Builds the home screen from a header, a tab-driven content area, two snackbar hosts, a progress
 * indicator and a bottom navigation bar. The current tab and the tab list come from
 * HomeViewModel's state flow. Tab clicks go back to the view model as SelectTab intents, so the
 * view model alone owns which tab is selected. On first composition the screen asks for
 * notification permission if it is missing and starts the token refresh timer. A second effect
 * turns push notifications into transaction snackbars, and their FAILED or SUCCESS label chooses
 * the icon.
 */
package home

import android.Manifest
import android.app.Activity
import android.content.Context
import android.os.Build
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.BottomNavigation
import androidx.compose.material.BottomNavigationItem
import androidx.compose.material.CircularProgressIndicator
import androidx.compose.material.Icon
import androidx.compose.material.SnackbarHostState
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.core.app.ActivityCompat
import androidx.lifecycle.viewmodel.compose.viewModel
import app.R
import app.compose.components.hostSnackbars
import app.compose.components.replaceSnackbar
import app.dialog.FcmTokenViewModel
import app.history.HomeScreen
import app.home.HomeIntent
import app.home.HomeHeader
import app.home.HomeTab
import app.home.HomeViewModel
import app.inbox.InboxScreen
import com.lorsatix.lib.network.utils.TokenManager
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import org.koin.compose.koinInject as get
import permissions.hasNotificationPermission
import app.logout.ProfileScreen
import app.seller.SellerModeViewModel
import app.theme.AppTheme
import app.theme.BackgroundColor
import app.theme.NavigationBarColor
import app.theme.ProgressIndicatorColor
import app.theme.SelectedItemColor
import app.theme.UnselectedItemColor

@Composable
fun Screen(
    homeViewModel: HomeViewModel = viewModel(),
    sellerModeViewModel: SellerModeViewModel = viewModel(),
    configState: HomeContent = get()
) {
    val snackbarHostState = remember { SnackbarHostState() }
    // Transaction messages get their own host so they never replace general messages, and this
    // host's action label doubles as the status that picks the icon.
    val txnSnackbarHostState = remember { SnackbarHostState() }
    val tabState = homeViewModel.stateFlowRef.collectAsState()
    val badgeState = sellerModeViewModel.stateFlowRef.collectAsState()
    val scope = rememberCoroutineScope()
    val context = LocalContext.current
    // The string is resolved here because stringResource is composable and cannot be called from
    // the permission callbacks or the coroutines that show the snackbar.
    val permissionDeniedString = stringResource(R.string.permission_denied)
    // The launcher has to be registered during composition, and its result is handed to
    // onPermissionResult.
    val notificationPermissionLauncher = rememberLauncherForActivityResult(
        contract = ActivityResultContracts.RequestMultiplePermissions(),
    ) { permissions ->
        onPermissionResult(scope, snackbarHostState, permissionDeniedString, permissions)
    }
    // The Unit key makes this run once when the screen enters composition, not on every
    // recomposition.
    LaunchedEffect(Unit) {
        if (!hasNotificationPermission(context)) {
            requestNotificationPermission(context, notificationPermissionLauncher) {
                scope.launch {
                    replaceSnackbar(
                        hostState = snackbarHostState,
                        message = permissionDeniedString
                    )
                }
            }
        }

        // launcher.launch does not suspend, so the refresh timer starts right away whatever the
        // permission outcome turns out to be.
        TokenManager.setRefreshing(true)
        TokenManager.startRefreshTimer()
    }
    Column(
        modifier = Modifier
            .background(BackgroundColor)
    ) {
        HomeHeader(homeViewModel, snackbarHostState)
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .weight(1f)
        ) {
            // Home, Account and Messages are built in; any other tab in the list is drawn by
            // configState.
            when (tabState.value.currentTab) {
                HomeTab.Home -> HomeScreen(homeViewModel)
                HomeTab.Account -> ProfileScreen()
                HomeTab.Messages -> InboxScreen()
                else -> configState.renderSelectedItemSection(tabState.value.currentTab)
            }
            // This is drawn after the tab content in the same Box, so it draws on top of it.
            with(configState) { renderHomeCustom(homeViewModel, snackbarHostState) }

            // A label of "FAILED" picks the failed icon; any other label, or no snackbar showing,
            // picks the success icon.
            hostSnackbars(
                modifier = Modifier
                    .align(Alignment.BottomCenter)
                    .padding(vertical = 12.dp),
                hostState = txnSnackbarHostState,
                actionIcon = if (txnSnackbarHostState.currentSnackbarData?.actionLabel == "FAILED") R.drawable.ic_txn_failed
                else R.drawable.ic_txn_success
            )
            // Both hosts share the same bottom-center slot, and this one is drawn later, so a
            // general message covers a transaction message.
            hostSnackbars(
                modifier = Modifier
                    .align(Alignment.BottomCenter)
                    .padding(vertical = 12.dp),
                hostState = snackbarHostState
            )
        }
        // The indicator stays in the column between the content and the navigation bar for as long
        // as the flag is true.
        if (badgeState.value.isShowStartSellerModeDialog) {
            CircularProgressIndicator(
                color = ProgressIndicatorColor,
                strokeWidth = 2.dp
            )
        }
        BottomNavigation(
            modifier = Modifier
                .fillMaxWidth()
                .height(56.dp)
        ) {
            // An item counts as selected when it equals currentTab, and that flag decides the
            // colour of both its icon and its label.
            tabState.value.tabs.forEach { item ->
                val selected = tabState.value.currentTab == item
                BottomNavigationItem(
                    selected = selected,
                    onClick = {
                        homeViewModel.sendIntent(HomeIntent.SelectTab(item))
                    },
                    icon = {
                        Icon(
                            painter = painterResource(item.iconRes),
                            contentDescription = null,
                            modifier = Modifier.size(24.dp),
                            tint = colorFor(selected)
                        )
                    },
                    modifier = Modifier.background(NavigationBarColor),
                    label = {
                        Text(
                            text = stringResource(item.titleRes),
                            color = colorFor(selected),
                            style = AppTheme.typography.caption
                        )
                    }
                )
            }
        }
        // Fills the area behind the system navigation bar
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .background(NavigationBarColor)
        ) {
            Spacer(Modifier.navigationBarsPadding())
        }
    }
    LaunchedEffect(Unit) {
        // showSnackbar suspends until the snackbar is dismissed, so the next notification is not
        // handled until the current one is gone.
        FcmTokenViewModel.pushNotificationFlow.collect {
            val txnData = it.pushTxnData
            // For example, txnType "REFUND" with isRefunded "false" gives FAILED, while a refund
            // with "true" or a notification with no txnData gives SUCCESS.
            val status =
                if (txnData?.txnType == "REFUND" && txnData.isRefunded == "false")
                    "FAILED"
                else "SUCCESS"
            txnSnackbarHostState.showSnackbar(
                it.message,
                status
            )
        }
    }
}

/**
 * This returns the selected or unselected theme colour and is used for both the icon tint and the
 * label text.
 */
@Composable
private fun colorFor(selected: Boolean) = if (selected) SelectedItemColor
else UnselectedItemColor

/**
 * A single false entry counts as a denial. For example, {POST_NOTIFICATIONS=false} shows the
 * snackbar, while an empty map shows nothing.
 */
private fun onPermissionResult(
    scope: CoroutineScope,
    snackbarHostState: SnackbarHostState,
    permissionDeniedString: String,
    permission: Map<String, Boolean>
) {
    val isDenied = permission.values.any { !it }
    if (isDenied) {
        scope.launch {
            replaceSnackbar(
                hostState = snackbarHostState,
                message = permissionDeniedString
            )
        }
    }
}

/**
 * If a rationale is due, the user is not asked again and the denial snackbar is shown. Otherwise
 * the request is launched only on API 33 and later, where POST_NOTIFICATIONS is a runtime
 * permission; on older versions nothing happens.
 */
private fun requestNotificationPermission(
    context: Context,
    launcher: ManagedActivityResultLauncher<Array<String>, Map<String, Boolean>>,
    onDenied: () -> Unit
) {
    // shouldShowRequestPermissionRationale needs an Activity. When the context is not one, the
    // check is skipped and the code goes straight to the version check.
    if (context is Activity &&
        ActivityCompat.shouldShowRequestPermissionRationale(
            context,
            Manifest.permission.POST_NOTIFICATIONS
        )
    ) {
        onDenied()
    } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
        launcher.launch(arrayOf(Manifest.permission.POST_NOTIFICATIONS))
    }
}
