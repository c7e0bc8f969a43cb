/*
 * Delays building the navigation host until a start route has been computed from the user-info
 * view model. It then hosts the graph with horizontal slide transitions and exposes the controller
 * to descendants.
 */
package app.nav.screens

import androidx.compose.animation.slideInHorizontally
import androidx.compose.animation.slideOutHorizontally
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavGraphBuilder
import androidx.navigation.NavHostController
import androidx.navigation.compose.NavHost
import app.dialog.UserInfoUIState
import app.dialog.UserInfoViewModel
import app.platform.LocalNavControllerProvider

// The host is only shown once the start destination has been resolved from the view model state;
// a failure while resolving it leaves the host unshown.
@Composable
fun NavHostWithStart(
    navController: NavHostController,
    getStartDestination: (UserInfoUIState) -> String,
    viewModel: UserInfoViewModel = viewModel(),
    builder: NavGraphBuilder.() -> Unit
) {
    // An empty string marks the start route as unresolved, and setting a non-empty one triggers
    // recomposition.
    var startDestination by remember {
        mutableStateOf("")
    }

    // Keyed on Unit, so it runs once while this composable stays in composition and reads the
    // state only then. Later state changes do not move the start destination.
    LaunchedEffect(Unit) {
        try {
            startDestination = getStartDestination(viewModel.stateFlowRef.value)
        } catch (ex: Exception) {
        }
    }

    if (startDestination.isNotEmpty()) {
        CompositionLocalProvider(LocalNavControllerProvider.provideNavController(navController)) {
            // Forward navigation slides the new screen in by its full width from one side and
            // pushes the old one out the other, and popping reverses both directions.
            NavHost(
                navController = navController,
                startDestination = startDestination,
                enterTransition = { slideInHorizontally { it } },
                exitTransition = { slideOutHorizontally { -it } },
                popEnterTransition = { slideInHorizontally { -it } },
                popExitTransition = { slideOutHorizontally { it } },
                builder = builder
            )
        }
    }
}
