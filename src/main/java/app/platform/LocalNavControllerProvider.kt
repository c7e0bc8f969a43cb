/*
 * Shares a NavController through a composition local. provideNavController builds the provided
 * value, and getNavController reads it, throwing IllegalStateException when nothing was provided.
 */
package app.platform

import androidx.compose.runtime.Composable
import androidx.compose.runtime.ProvidedValue
import androidx.compose.runtime.compositionLocalOf
import androidx.navigation.NavController

object LocalNavControllerProvider {

    private val LocalNavController = compositionLocalOf<NavController?> { null }

    @Composable
    fun getNavController(): NavController {
        return LocalNavController.current ?: error("No NavController was provided via LocalViewModelStoreOwner")
    }

    fun provideNavController(navController: NavController): ProvidedValue<NavController?> {
        return LocalNavController provides navController
    }
}
