package app.nav.screens

import androidx.compose.animation.AnimatedContentTransitionScope
import androidx.compose.animation.EnterTransition
import androidx.compose.animation.ExitTransition
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavGraphBuilder
import androidx.navigation.compose.composable
import app.login3.renderLoginScreen
import app.routes.AppRoute
import app.routes.SessionRoute

fun NavGraphBuilder.addAccountScreen() {
    composable(
        route = SessionRoute.Account.route,
        enterTransition = { fadeIn() },
        popExitTransition = { fadeOut() }
    ) { ComposableRoutes.loginRoute(this, it) }
}

fun NavGraphBuilder.addSettingsScreen() {
    composable(route = SessionRoute.Settings.route) {
        ComposableRoutes.userInfoEditRoute(this, it)
    }
}

fun NavGraphBuilder.addHomeScreen() {
    composable(route = AppRoute.Home.route) {
        ComposableRoutes.webViewRoute(this, it)
    }
}

fun NavGraphBuilder.addLoginScreen() {
    composable(route = SessionRoute.Login.route) {
        ComposableRoutes.otrcLoginRoute(this, it)
    }
}

fun NavGraphBuilder.addProfileScreen() {
    composable(route = SessionRoute.Profile.route) {
        ComposableRoutes.securityRoute(this, it)
    }
}

fun NavGraphBuilder.addDetailsScreen() {
    composable(route = AppRoute.Details.route) {
        ComposableRoutes.profileRoute(this, it)
    }
}

fun NavGraphBuilder.addSearchScreen() {
    composable(route = SessionRoute.Search.route) {
        ComposableRoutes.pinRoute(this, it)
    }
}

fun NavGraphBuilder.addOnboardingScreen() {
    composable(route = AppRoute.Onboarding.route) {
        ComposableRoutes.settingsRoute(this, it)
    }
}

fun NavGraphBuilder.addHelpScreen() {
    composable(route = SessionRoute.Help.route) {
        ComposableRoutes.userInfoRoute(this, it)
    }
}

// onDismiss is used as the pop-enter transition, onConfirm as the exit transition.
fun NavGraphBuilder.addDialogScreen(
    onDismiss: (AnimatedContentTransitionScope<NavBackStackEntry>.() -> EnterTransition?)? = null,
    onConfirm: (AnimatedContentTransitionScope<NavBackStackEntry>.() -> ExitTransition?)? = null
) {
    composable(route = AppRoute.Dialog.route, exitTransition = onConfirm, popEnterTransition = onDismiss) {
        ComposableRoutes.securityRoute(this, it)
    }
}

fun NavGraphBuilder.addAboutScreen() {
    composable(route = AppRoute.About.route) {
        ComposableRoutes.noticeRoute(this, it)
    }
}

fun NavGraphBuilder.addHistoryScreen() {
    composable(route = AppRoute.History.route) {
        ComposableRoutes.dashboardRoute(this, it)
    }
}

fun NavGraphBuilder.addFavoritesScreen() {
    composable(route = AppRoute.Favorites.route) {
        ComposableRoutes.accountSelectionRoute(this, it)
    }
}

fun NavGraphBuilder.addNotificationsScreen() {
    composable(route = AppRoute.Notifications.route) {
        ComposableRoutes.editResultRoute(this, it)
    }
}

fun NavGraphBuilder.addSecurityScreen() {
    composable(route = AppRoute.Security.route) {
        ComposableRoutes.confirmationRoute(this, it)
    }
}

fun NavGraphBuilder.addSyncScreen() {
    composable(route = AppRoute.Sync.route) {
        ComposableRoutes.itemInfoRoute(this, it)
    }
}

fun NavGraphBuilder.addPrivacyScreen() {
    composable(route = AppRoute.Privacy.route) {
        ComposableRoutes.transferRoute(this, it)
    }
}

fun NavGraphBuilder.addMainScreen() {
    composable(
        enterTransition = { fadeIn() },
        exitTransition = { fadeOut() },
        route = AppRoute.Main.route) {
        ComposableRoutes.helpRoute(this, it)
    }
}

fun NavGraphBuilder.addDiagnosticsScreen() {
    composable(route = AppRoute.Diagnostics.route) {
        ComposableRoutes.paymentRoute(this, it)
    }
}

fun NavGraphBuilder.addInvalidSessionScreen(onProceed: () -> Unit, onDismiss: () -> Unit) {
    composable(route = SessionRoute.InvalidSession.route) {
        val isInvalidSession = it.arguments?.getBoolean("isInvalidSession") ?: false
        renderLoginScreen(
            shouldShowLogin = isInvalidSession,
            onProceed = onProceed,
            onNewToDBSClick = onDismiss
        )
    }
}

fun NavGraphBuilder.addWelcomeScreen() {
    composable(route = AppRoute.Welcome.route) {
        ComposableRoutes.transactionDetailRoute(this, it)
    }
}

fun NavGraphBuilder.addCheckoutScreen() {
    composable(route = SessionRoute.Checkout.route) {
        ComposableRoutes.homeRoute(this, it)
    }
}

fun NavGraphBuilder.addAddressScreen() {
    composable(route = SessionRoute.Address.route) {
        ComposableRoutes.userInfoFormRoute(this, it)
    }
}
