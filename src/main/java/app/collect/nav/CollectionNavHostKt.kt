/*
 * Builds the app's navigation graph inside a composable, using a settings store resolved from Koin
 * and a UserInfoViewModel from the current view model store owner. The start route is chosen by
 * resolveStartRoute from a UserInfoUIState that NavHostWithStart passes in. buildNavGraph then
 * registers every destination. Two of those destinations get callbacks: one clears cached user
 * info and restarts at the tutorial, the other opens a web page. The web page title is read with
 * stringResource during composition and handed down as a plain string, because stringResource
 * cannot be called from the click lambdas that use it.
 */
package app.collect.nav

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.res.stringResource
import androidx.lifecycle.viewmodel.compose.LocalViewModelStoreOwner
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavGraphBuilder
import androidx.navigation.NavHostController
import androidx.navigation.NavOptionsBuilder
import androidx.navigation.compose.composable
import app.dialog.UserInfoIntent
import app.dialog.UserInfoUIState
import app.dialog.UserInfoViewModel
import app.earnings.insights.EarningInsightsPage
import app.nav.screens.*
import app.routes.AppRoute
import app.routes.SessionRoute
import app.resources.ResourceIds
import settings.SettingsStore
import data.store.AppDataStore
import org.koin.core.context.GlobalContext

/**
 * Configures the Collections Navigation Graph.
 */
@Composable
fun CollectionNavHost(navController: NavHostController) {
    val webTitleNew = stringResource(ResourceIds.webTitle)

    // remember keeps the Koin lookup from repeating on each recomposition; Koin must already be
    // started before this runs, or GlobalContext.get() fails.
    val kvStorage: SettingsStore = remember { GlobalContext.get().get() }
    // checkNotNull throws IllegalStateException with this message when no owner is provided, and
    // viewModel returns the same instance for as long as that owner's store keeps it.
    val userInfoVM: UserInfoViewModel = checkNotNull(LocalViewModelStoreOwner.current) {
        "No ViewModelStoreOwner was provided via LocalViewModelStoreOwner"
    }.let { viewModelStoreOwner ->  viewModel(viewModelStoreOwner) }

    NavHostWithStart(
        navController = navController,
        getStartDestination = { state -> resolveStartRoute(kvStorage, state) },
        builder = {
            buildNavGraph(userInfoVM, navController, webTitleNew, this)
        }
    )
}

/**
 * For example, a userId of "u1" gives the InvalidSession route, while a null or empty userId with
 * the tutorial already seen gives the Onboarding route.
 */
private fun resolveStartRoute(kvStorage: SettingsStore, state: UserInfoUIState) =
    when {
        !state.outletInfo?.userId.isNullOrEmpty() -> SessionRoute.InvalidSession

        // Reached only without a userId; a seen tutorial leads to onboarding, anything else to
        // the tutorial.
        AppDataStore.hasSeenTutorial(kvStorage) -> AppRoute.Onboarding

        else -> SessionRoute.Tutorial

    }.route

/**
 * The builder is passed in and made the receiver with run, so each add*Screen extension and
 * composable call registers its destination on that same graph.
 */
private fun buildNavGraph(
    userInfoVM: UserInfoViewModel,
    navController: NavHostController,
    webTitleNew: String,
    builder: NavGraphBuilder,
) {
    builder.run {

        addTutorialScreen()
        addLoginScreen()
        // The first callback handles continuing from the invalid session screen; the second opens
        // the web view with the pre-resolved title.
        addInvalidSessionScreen({
            onContinueClicked(userInfoVM, navController)
        }, { openWebPage(navController, webTitleNew) })
        composable(SessionRoute.Terms.route, content = ComposableRoutes.termsRoute)
        addFirstTimeLoginGuideScreen()
        addVerifyIdentityScreen()
        addHomeScreen()
        addPinScreen()
        addEasyLoginScreen()
        addOnboardingScreen()
        addWebViewScreen()
        addTxnDetailScreen()
        addHomeDialogScreen()
        addTermsPageScreen()
        addInboxScreen()
        addItemFormScreen()
        addItemScreen()
        addProfileScreen()
        addPageSettingsScreen()
        addVoicePromptsScreen()
        addItemListScreen()
        addPinSetupScreen()
        addChangePasswordScreen()

        addSellerModeScreen()
        composable(AppRoute.Placeholder.route, content = ComposableRoutes.placeholderRoute)
        // A new route object is created each time this destination composes; `this` is the
        // AnimatedContentScope and `it` is the back stack entry.
        composable(AppRoute.ConfirmRequest.route) {
            ConfirmRequestRoute(navController).Content(this, it)
        }
        composable(AppRoute.ConfirmResult.route) {
            ConfirmResultRoute(navController).Content(this, it)
        }
        composable(AppRoute.Insights.route) { EarningInsightsPage() }
    }
}

private fun onContinueClicked(
    userInfoVM: UserInfoViewModel,
    navController: NavHostController,
) {

    // Cached user info is dropped before navigating to the tutorial.
    userInfoVM.sendIntent(UserInfoIntent.ClearCachedUserInfo)

    // The pop options run as part of this same navigation, so the tutorial is pushed only after
    // the invalid session entry, if present, has been removed.
    navController.navigate(SessionRoute.Tutorial.route) {
        navigateClearingBackStack()
    }
}

/**
 * Pops up to and including the signed-in route, so Back from the tutorial cannot return to it. If
 * that route is not on the back stack, no entries are popped.
 */
private fun NavOptionsBuilder.navigateClearingBackStack() {
    popUpTo(SessionRoute.InvalidSession.route) {
        inclusive = true
    }
}

private fun openWebPage(
    navController: NavHostController,
    webTitleNew: String,
) {
    val url = "https://www.bank.example/in/sme/day-to-day/collections/collect-app"

    // The title passed here was resolved at composition time in CollectionNavHost.
    AppRoute.WebView.navigate(
        navController,
        url,
        webTitleNew
    )
}
