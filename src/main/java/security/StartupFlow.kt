package security

import androidx.compose.runtime.Composable
import androidx.navigation.NavHostController

/** The start-up content that the Application's Koin module provides (app.navigation.NavigationScreen). */
interface StartupFlow {
    @Composable
    fun Content(navController: NavHostController)
}
