/*
 * Shows the confirmation result by passing SyraTecBody the RequestingConfirmData stored under
 * "confirm_data" in the entry's arguments. It also supplies two callbacks: one navigates to
 * ConfirmRequest and the other to Placeholder.
 */
package app.collect.nav

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import app.routes.AppRoute
import app.syratec.ui.SyraTecBody
import com.lorsatix.max.bus.india.ui.syratec.model.RequestingConfirmData

class ConfirmResultRoute(private val navController: NavHostController) {

    @Composable
    fun Content(
        scope: AnimatedContentScope,
        entry: NavBackStackEntry,
    ) {
        // A missing argument bundle or key passes null to SyraTecBody.
        @Suppress("DEPRECATION")
        SyraTecBody(
            entry.arguments?.getParcelable<RequestingConfirmData>("confirm_data"),
            { navigateToPrimary() },
            { navigateToSecondary() }
        )
    }

    private fun navigateToPrimary() {
        // Without pop options this pushes a new ConfirmRequest entry above the current one, so
        // repeated round trips keep adding entries to the back stack.
        navController.navigate(AppRoute.ConfirmRequest.route)
    }

    private fun navigateToSecondary() {
        navController.navigate(AppRoute.Placeholder.route)
    }
}
