/*
 * Holds the terms and placeholder destination contents as typed lambda values, so that
 * composable(route, content = ...) can take them directly. Each lambda delegates to a private
 * object that reads any arguments and renders the page.
 */
package app.collect.nav

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import terms.TermsAndConditionsIndiaPage
import app.ui.page.PlaceholderPage
import com.lorsatix.lib.network.model.UserInfo

object ComposableRoutes {

    /**
     * The type matches the content parameter of composable, so `this` inside is the
     * AnimatedContentScope passed on to TermsRoute.
     */
    val termsRoute: @Composable AnimatedContentScope.(NavBackStackEntry) -> Unit = { entry ->
        TermsRoute.Content(this, entry)
    }

    val placeholderRoute: @Composable AnimatedContentScope.(NavBackStackEntry) -> Unit = {
        PlaceholderRoute.Content()
    }
}

private object TermsRoute {

    @Composable
    fun Content(
        scope: AnimatedContentScope,
        entry: NavBackStackEntry,
    ) {
        // When there is no arguments bundle, the login flow flag defaults to true. When a bundle
        // exists but lacks the key, Bundle.getBoolean returns false. A missing user info key gives
        // null.
        @Suppress("DEPRECATION")
        TermsAndConditionsIndiaPage(
            entry.arguments?.getBoolean("isInLoginFlow") ?: true,
            entry.arguments?.getParcelable<UserInfo>("OtrcUSerInfo")
        )
    }
}

private object PlaceholderRoute {

    @Composable
    fun Content() {
        PlaceholderPage()
    }
}
