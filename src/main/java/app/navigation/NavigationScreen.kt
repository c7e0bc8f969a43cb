/*
 * Supplies a StartupFlow whose Content hands the given NavHostController straight to
 * CollectionNavHost, adding nothing else.
 */
package app.navigation

import androidx.compose.runtime.Composable
import androidx.navigation.NavHostController
import app.collect.nav.CollectionNavHost
import security.StartupFlow

class NavigationScreen: StartupFlow {
    @Composable
    override fun Content(navController: NavHostController) {
        CollectionNavHost(navController)
    }
}
