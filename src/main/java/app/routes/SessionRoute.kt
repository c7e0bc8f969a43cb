package app.routes

import androidx.core.os.bundleOf
import androidx.navigation.NavController
import androidx.navigation.NavOptionsBuilder
import com.lorsatix.lib.network.model.UserInfo
import navigation.navigateTo

/**
 * Routes of the login and session flow. They are AppRoutes too, so both kinds can be picked
 * together (e.g. as the start route).
 */
sealed class SessionRoute(route: String) : AppRoute(route) {

    object Account : SessionRoute("login")
    object Profile : SessionRoute("home")
    object Search : SessionRoute("pin")
    object Checkout : SessionRoute("tutorial")

    // ProfilePage; reads "isOtrcLogin"
    object Login : SessionRoute("easy_login")

    // FirstTimeLoginGuideScreen; reads "OtrcUSerInfo"
    object Help : SessionRoute("first_time_login_guide") {
        fun navigate(navController: NavController, userInfo: UserInfo?, builder: NavOptionsBuilder.() -> Unit = {}) =
            navController.navigateTo(route, bundleOf("OtrcUSerInfo" to userInfo), builder)
    }

    // VerifyIdentityScreen; reads "OtrcUSerInfo"
    object Settings : SessionRoute("verify_identity") {
        fun navigate(navController: NavController, userInfo: UserInfo?) =
            navController.navigateTo(route, bundleOf("OtrcUSerInfo" to userInfo))
    }

    // ChangePasswordScreen; reads "OtrcUSerInfo"
    object Address : SessionRoute("change_password") {
        fun navigate(navController: NavController, userInfo: UserInfo?) =
            navController.navigateTo(route, bundleOf("OtrcUSerInfo" to userInfo))

        fun popBackStack(navController: NavController, inclusive: Boolean) =
            navController.popBackStack(route, inclusive)
    }

    // Subsequent login (app.login3); reads "isInvalidSession". The session is over, so the whole
    // back stack is cleared.
    object InvalidSession : SessionRoute("subsequent_login") {
        fun navigate(navController: NavController, isInvalidSession: Boolean) =
            navController.navigateTo(route, bundleOf("isInvalidSession" to isInvalidSession)) {
                popUpTo(navController.graph.id) { inclusive = true }
            }
    }

    // TermsAndConditionsIndiaPage; reads "isInLoginFlow" and "OtrcUSerInfo"
    object Terms : SessionRoute("terms_and_conditions") {
        fun navigate(navController: NavController, isInLoginFlow: Boolean, userInfo: UserInfo?) =
            navController.navigateTo(route, bundleOf("isInLoginFlow" to isInLoginFlow, "OtrcUSerInfo" to userInfo))
    }
}
