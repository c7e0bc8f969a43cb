package app.seller

import androidx.navigation.NavController

/**
 * Pops the back stack to return to the previous screen.
 */
internal class BackToOverviewAction(
    private val navController: NavController,
) : () -> Unit {
    /**
     * The Boolean from popBackStack is ignored, so nothing happens when nothing can be popped.
     */
    override fun invoke() {
        navController.popBackStack()
    }
}
