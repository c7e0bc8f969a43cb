package app.routes

import androidx.core.os.bundleOf
import androidx.navigation.NavController
import com.lorsatix.lib.network.model.ItemInfo
import com.lorsatix.lib.network.model.Txn
import navigation.navigateTo

/**
 * The route catalogue: one plain route string per destination of the nav graph (see
 * app.nav.screens.NavGraphBuilders). Arguments travel in the bundle under the keys the
 * destinations read (navigateTo ignores a route the graph does not hold).
 */
sealed class AppRoute(val route: String) {

    // WebViewPage; reads "url" and "title"
    object WebView : AppRoute("web_view") {
        fun navigate(navController: NavController, url: String, title: String = "") =
            navController.navigateTo(route, bundleOf("url" to url, "title" to title))
    }

    object Inbox : AppRoute("inbox")
    object ItemList : AppRoute("item_list")
    object HomeDialog : AppRoute("home_dialog")
    object TermsPage : AppRoute("terms_page")
    object Onboarding : AppRoute("onboarding")
    object PageSettings : AppRoute("page_settings")

    // ItemScreen; reads "is_edit_success"
    object Item : AppRoute("item") {
        fun navigate(navController: NavController, isEditSuccess: Boolean) =
            navController.navigateTo(route, bundleOf("is_edit_success" to isEditSuccess))
    }

    object Profile : AppRoute("profile")

    // ItemFormScreen; reads "item_info"
    object ItemForm : AppRoute("item_form") {
        fun navigate(navController: NavController, itemInfo: ItemInfo?) =
            navController.navigateTo(route, bundleOf("item_info" to itemInfo))
    }

    object PinSetup : AppRoute("pin_setup")
    object SellerMode : AppRoute("seller_mode")
    object VoicePrompts : AppRoute("voice_prompts")

    // TxnDetailScreen; reads "transaction"
    object TxnDetail : AppRoute("txn_detail") {
        fun navigate(navController: NavController, transaction: Txn) =
            navController.navigateTo(route, bundleOf("transaction" to transaction))
    }

    object Placeholder : AppRoute("collect_placeholder")
    object ConfirmRequest : AppRoute("collect_confirm_request")
    object ConfirmResult : AppRoute("collect_confirm_result")
    object Insights : AppRoute("earning_insights")
}
