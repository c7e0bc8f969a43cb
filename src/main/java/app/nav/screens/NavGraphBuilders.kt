/*
 * Registers each app and session destination on a Navigation Compose graph through one
 * NavGraphBuilder extension per screen. Most bind a route string from AppRoute or SessionRoute to
 * a ComposableRoutes function, passing the animated content scope as this and the
 * NavBackStackEntry as it. The extensions only take effect when called inside a NavHost builder
 * lambda, such as the one given to NavHostWithStart. Any transition a destination leaves unset
 * falls back to the host's slide animations. The invalid-session destination instead renders the
 * login screen directly, using callbacks supplied by the caller.
 */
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

fun NavGraphBuilder.addLoginScreen() {
    // Only enter and pop-exit are overridden, so Login fades in when reached and fades out when
    // popped. Navigating onward from it, or returning to it, still uses the host's horizontal
    // slides.
    composable(
        route = SessionRoute.Login.route,
        enterTransition = { fadeIn() },
        popExitTransition = { fadeOut() }
    ) { ComposableRoutes.loginRoute(this, it) }
}

fun NavGraphBuilder.addVerifyIdentityScreen() {
    composable(route = SessionRoute.VerifyIdentity.route) {
        ComposableRoutes.verifyIdentityRoute(this, it)
    }
}

fun NavGraphBuilder.addWebViewScreen() {
    composable(route = AppRoute.WebView.route) {
        ComposableRoutes.webViewRoute(this, it)
    }
}

fun NavGraphBuilder.addEasyLoginScreen() {
    composable(route = SessionRoute.EasyLogin.route) {
        ComposableRoutes.easyLoginRoute(this, it)
    }
}

fun NavGraphBuilder.addHomeScreen() {
    composable(route = SessionRoute.Home.route) {
        ComposableRoutes.homeRoute(this, it)
    }
}

fun NavGraphBuilder.addInboxScreen() {
    composable(route = AppRoute.Inbox.route) {
        ComposableRoutes.inboxRoute(this, it)
    }
}

fun NavGraphBuilder.addPinScreen() {
    composable(route = SessionRoute.Pin.route) {
        ComposableRoutes.pinRoute(this, it)
    }
}

fun NavGraphBuilder.addItemListScreen() {
    composable(route = AppRoute.ItemList.route) {
        ComposableRoutes.itemListRoute(this, it)
    }
}

fun NavGraphBuilder.addFirstTimeLoginGuideScreen() {
    composable(route = SessionRoute.FirstTimeLoginGuide.route) {
        ComposableRoutes.firstTimeLoginGuideRoute(this, it)
    }
}

// onDismiss is used as the pop-enter transition, onConfirm as the exit transition.
fun NavGraphBuilder.addHomeDialogScreen(
    popEnterTransition: (AnimatedContentTransitionScope<NavBackStackEntry>.() -> EnterTransition?)? = null,
    exitTransition: (AnimatedContentTransitionScope<NavBackStackEntry>.() -> ExitTransition?)? = null
) {
    // Null transitions here defer to the host defaults. The content is the same homeRoute as the
    // Home destination, so this route shows the home screen under a different route string.
    composable(route = AppRoute.HomeDialog.route, exitTransition = exitTransition, popEnterTransition = popEnterTransition) {
        ComposableRoutes.homeRoute(this, it)
    }
}

fun NavGraphBuilder.addTermsPageScreen() {
    composable(route = AppRoute.TermsPage.route) {
        ComposableRoutes.termsPageRoute(this, it)
    }
}

fun NavGraphBuilder.addOnboardingScreen() {
    composable(route = AppRoute.Onboarding.route) {
        ComposableRoutes.onboardingRoute(this, it)
    }
}

fun NavGraphBuilder.addPageSettingsScreen() {
    composable(route = AppRoute.PageSettings.route) {
        ComposableRoutes.pageSettingsRoute(this, it)
    }
}

fun NavGraphBuilder.addItemScreen() {
    composable(route = AppRoute.Item.route) {
        ComposableRoutes.itemRoute(this, it)
    }
}

fun NavGraphBuilder.addProfileScreen() {
    composable(route = AppRoute.Profile.route) {
        ComposableRoutes.profileRoute(this, it)
    }
}

fun NavGraphBuilder.addItemFormScreen() {
    composable(route = AppRoute.ItemForm.route) {
        ComposableRoutes.itemFormRoute(this, it)
    }
}

fun NavGraphBuilder.addPinSetupScreen() {
    composable(route = AppRoute.PinSetup.route) {
        ComposableRoutes.pinSetupRoute(this, it)
    }
}

fun NavGraphBuilder.addSellerModeScreen() {
    // Fades replace the host slides when entering or leaving SellerMode going forward, while
    // back-stack pops still slide.
    composable(
        enterTransition = { fadeIn() },
        exitTransition = { fadeOut() },
        route = AppRoute.SellerMode.route) {
        ComposableRoutes.sellerModeRoute(this, it)
    }
}

fun NavGraphBuilder.addVoicePromptsScreen() {
    composable(route = AppRoute.VoicePrompts.route) {
        ComposableRoutes.voicePromptsRoute(this, it)
    }
}

/**
 * Both callbacks go straight through to renderLoginScreen, so the caller, not this graph, decides
 * what happens after proceeding or choosing the new-user path.
 */
fun NavGraphBuilder.addInvalidSessionScreen(onProceed: () -> Unit, onNewUserClick: () -> Unit) {
    composable(route = SessionRoute.InvalidSession.route) {
        // With no arguments bundle or no such key the flag is false, so the login screen renders
        // its normal variant.
        val isInvalidSession = it.arguments?.getBoolean("isInvalidSession") ?: false
        renderLoginScreen(
            isInvalidSession = isInvalidSession,
            onProceed = onProceed,
            onNewToDBSClick = onNewUserClick
        )
    }
}

fun NavGraphBuilder.addTxnDetailScreen() {
    composable(route = AppRoute.TxnDetail.route) {
        ComposableRoutes.transactionDetailRoute(this, it)
    }
}

fun NavGraphBuilder.addTutorialScreen() {
    composable(route = SessionRoute.Tutorial.route) {
        ComposableRoutes.tutorialRoute(this, it)
    }
}

fun NavGraphBuilder.addChangePasswordScreen() {
    composable(route = SessionRoute.ChangePassword.route) {
        ComposableRoutes.changePasswordRoute(this, it)
    }
}
