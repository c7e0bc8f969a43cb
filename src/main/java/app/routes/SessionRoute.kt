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

    object Login : SessionRoute("login")
    // The home; it replaces every screen before it (with inclusive, the graph's start as well).
    object Home : SessionRoute("home") {
        fun navigate(navController: NavController, inclusive: Boolean) =
            navController.navigateTo(route, bundleOf()) { popUpTo(navController.graph.id) { this.inclusive = inclusive } }
    }
    // PinScreen (the fingerprint step after a PIN sign-in); reads "pin". It opens over the home,
    // which its confirm pops back to, and the sign-in screens leave the back stack.
    object Pin : SessionRoute("pin") {
        fun navigate(navController: NavController, pin: String) {
            Home.navigate(navController, true)
            navController.navigateTo(route, bundleOf("pin" to pin))
        }
    }
    object Tutorial : SessionRoute("tutorial")

    // ProfilePage; reads "isOtrcLogin"
    object EasyLogin : SessionRoute("easy_login") {
        fun navigate(navController: NavController, isOtrcLogin: Boolean) =
            navController.navigateTo(route, bundleOf("isOtrcLogin" to isOtrcLogin))
    }

    // FirstTimeLoginGuideScreen; reads "OtrcUSerInfo"
    object FirstTimeLoginGuide : SessionRoute("first_time_login_guide") {
        fun navigate(navController: NavController, userInfo: UserInfo?, builder: NavOptionsBuilder.() -> Unit = {}) =
            navController.navigateTo(route, bundleOf("OtrcUSerInfo" to userInfo), builder)
    }

    // VerifyIdentityScreen; reads "OtrcUSerInfo"
    object VerifyIdentity : SessionRoute("verify_identity") {
        fun navigate(navController: NavController, userInfo: UserInfo?) =
            navController.navigateTo(route, bundleOf("OtrcUSerInfo" to userInfo))
    }

    // ChangePasswordScreen; reads "OtrcUSerInfo"
    object ChangePassword : SessionRoute("change_password") {
        fun navigate(navController: NavController, userInfo: UserInfo?) =
            navController.navigateTo(route, bundleOf("OtrcUSerInfo" to userInfo))

        // Ends the first-time flow: with the password set, the home replaces every sign-in screen.
        fun popBackStack(navController: NavController, inclusive: Boolean) = Home.navigate(navController, inclusive)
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
