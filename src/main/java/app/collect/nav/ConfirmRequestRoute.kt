/*
 * Creates a SyraTecViewModel through its own factory, seeding it through creation extras with a
 * RequestingConfirmData stored under the view model's initializer key. SyraTecPage then renders
 * from that view model. When the page's callback fires, the view model's current confirmData is
 * bundled under "confirm_data" and passed to the ConfirmResult route, which reads it back under
 * the same key.
 */
package app.collect.nav

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.core.os.bundleOf
import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.viewmodel.CreationExtras
import androidx.lifecycle.viewmodel.MutableCreationExtras
import androidx.lifecycle.viewmodel.compose.LocalViewModelStoreOwner
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import app.routes.AppRoute
import app.syratec.ui.SyraTecPage
import app.syratec.ui.SyraTecViewModel
import navigation.navigateTo
import com.lorsatix.max.bus.india.ui.collect.model.ExpirySelectionItemData
import com.lorsatix.max.bus.india.ui.syratec.model.RequestingConfirmData

/**
 * Composable rendering the collection confirm request screen
 */
class ConfirmRequestRoute(private val navController: NavHostController) {

    @Composable
    fun Content(
        scope: AnimatedContentScope,
        entry: NavBackStackEntry,
    ) {
        /* Fetch SyraTecViewModel */

        val viewModelStoreOwner = checkNotNull(LocalViewModelStoreOwner.current) {
            "No ViewModelStoreOwner was provided via LocalViewModelStoreOwner"
        }

        // The owner's default extras are copied so the entries the default factory relies on are
        // kept; owners without a default factory start from CreationExtras.Empty.
        val creationExtras = MutableCreationExtras(
            (viewModelStoreOwner as? HasDefaultViewModelProviderFactory)?.defaultViewModelCreationExtras
                ?: CreationExtras.Empty
        )

        // The factory reads this value under initializerKey. viewModel uses the extras only when
        // it first creates the instance, so later recompositions build new data, including a new
        // timestamp, that an existing view model ignores.
        creationExtras.set(
            SyraTecViewModel.initializerKey,
            RequestingConfirmData(
                "test00002@example",
                "100",
                ExpirySelectionItemData.getDefault(),
                System.currentTimeMillis(),
                "Test"
            )
        )

        val pageVM: SyraTecViewModel = viewModel(
            viewModelStoreOwner = viewModelStoreOwner,
            factory = SyraTecViewModel.factory,
            extras = creationExtras
        )

        /* Render collection paymentConfirm UI */
        SyraTecPage(pageVM) {
            navigateToConfirmation(pageVM)
        }
    }

    /**
     * The state is read when the callback runs, so the bundle carries the confirmData as it stands
     * at that moment rather than at composition.
     */
    private fun navigateToConfirmation(pageVM: SyraTecViewModel) {
        navController.navigateTo(
            AppRoute.ConfirmResult.route,
            bundleOf(
                "confirm_data" to pageVM.stateFlowRef.value.confirmData
            )
        )
    }
}
