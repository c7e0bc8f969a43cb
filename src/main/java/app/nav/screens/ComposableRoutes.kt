/*
 * Maps each navigation destination to a composable lambda that runs inside AnimatedContentScope
 * and receives the current NavBackStackEntry. Routes that need data read it from the entry's
 * arguments Bundle by fixed string keys and pass it to a screen composable. Most routes ignore the
 * entry and render a screen that takes no parameters. The routes share no state, so the only
 * contract is that whoever builds the arguments uses exactly the keys read here. When the bundle
 * is null, each read falls back to null, an empty string or false; Bundle.getBoolean already
 * yields false for an absent key.
 */
package app.nav.screens

import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import home.Screen
import app.inbox.InboxScreen
import app.item.drawItemScreen
import app.itemform.ItemFormScreen
import app.items.action.ItemListScreen
import app.login4.LoginScreen
import app.onboarding.OnboardingScreen
import app.otp.ChangePasswordScreen
import app.otp.FirstTimeLoginGuide
import app.otp.PinScreen
import app.otp.VerifyIdentityScreen
import app.page.PageScreen
import app.profile.profileScreen
import app.profile.ui.ProfileContent
import app.refund.TxnDetailScreen
import app.seller.SellerModeContent
import app.support.ui.TermsScreen
import app.touchid.EnableTouchIdScreen
import app.touchid.VoicePromptsScreen
import com.lorsatix.lib.network.model.ItemInfo
import com.lorsatix.lib.network.model.Txn
import com.lorsatix.lib.network.model.UserInfo
import androidx.compose.animation.AnimatedContentScope
import onboarding.TutorialScreen
import pin.pinSetupScreen
import web.WebViewPage

/**
 * 可组合路由扩展对象
 * 集中定义 Compose 页面的路由绑定
 */
object ComposableRoutes {
    
    /**
     * Each route is a composable extension on AnimatedContentScope, so it can only be invoked from
     * inside that scope with the current back-stack entry. This one ignores the entry, so any
     * arguments sent to it are dropped.
     */
    val tutorialRoute: @Composable AnimatedContentScope.(NavBackStackEntry) -> Unit = { entry ->
        TutorialScreen()
    }
    
    // 交易详情（参数：transaction，缺失时不显示）
    val transactionDetailRoute: @Composable AnimatedContentScope.(NavBackStackEntry) -> Unit = { entry ->
        val args = entry.arguments
        val transaction = args?.getParcelable<Txn>("transaction")
        if (transaction != null) {
            // Reached only when a Txn parcelable was stored under exactly "transaction". With any
            // other key, or with no bundle, the lambda emits nothing, so the destination stays
            // blank instead of throwing.
            TxnDetailScreen(transaction)
        }
    }

    /**
     * The entry is unused, so any arguments sent with navigation never reach profileScreen.
     */
    val profileRoute: @Composable AnimatedContentScope.(NavBackStackEntry) -> Unit = { entry ->
        profileScreen()
    }

    /**
     * Takes no arguments; PageScreen has to obtain whatever it shows by itself.
     */
    val pageSettingsRoute: @Composable AnimatedContentScope.(NavBackStackEntry) -> Unit = { entry ->
        PageScreen()
    }

    /**
     * The entry is ignored here as well, so VoicePromptsScreen renders the same way however it was
     * reached.
     */
    val voicePromptsRoute: @Composable AnimatedContentScope.(NavBackStackEntry) -> Unit = { entry ->
        VoicePromptsScreen()
    }

    /**
     * TermsScreen is drawn without input, so every visit shows the same terms content.
     */
    val termsPageRoute: @Composable AnimatedContentScope.(NavBackStackEntry) -> Unit = { entry ->
        TermsScreen()
    }

    /**
     * Any arguments are dropped, so InboxScreen always opens with no preselected content.
     */
    val inboxRoute: @Composable AnimatedContentScope.(NavBackStackEntry) -> Unit = { entry ->
        InboxScreen()
    }

    // 参数：item_info
    val itemFormRoute: @Composable AnimatedContentScope.(NavBackStackEntry) -> Unit = { entry ->
        val args = entry.arguments
        val itemInfo: ItemInfo? = args?.getParcelable("item_info")
        ItemFormScreen(itemInfo = itemInfo)
    }

    // 编辑成功（参数：is_edit_success，缺省为 false）
    val itemRoute: @Composable AnimatedContentScope.(NavBackStackEntry) -> Unit = { entry ->
        val args = entry.arguments
        val isEditSuccess = args?.getBoolean("is_edit_success") ?: false
        drawItemScreen(isEditSuccess)
    }

    /**
     * This differs from itemRoute just above, which passes an edit flag; the list screen always
     * receives nothing.
     */
    val itemListRoute: @Composable AnimatedContentScope.(NavBackStackEntry) -> Unit = { entry ->
        ItemListScreen()
    }

    /**
     * EnableTouchIdScreen gets no arguments, so the back-stack entry has no effect on it.
     */
    val enableTouchIdRoute: @Composable AnimatedContentScope.(NavBackStackEntry) -> Unit = { entry ->
        EnableTouchIdScreen()
    }
    
    // 登录
    val loginRoute: @Composable AnimatedContentScope.(NavBackStackEntry) -> Unit = { entry ->
        LoginScreen()
    }

    /**
     * Unlike pinRoute, which reads a "pin" string, this setup route passes nothing to
     * pinSetupScreen.
     */
    val pinSetupRoute: @Composable AnimatedContentScope.(NavBackStackEntry) -> Unit = { entry ->
        pinSetupScreen()
    }

    // 内置 WebView（参数：url、title，缺省为空字符串）
    val webViewRoute: @Composable AnimatedContentScope.(NavBackStackEntry) -> Unit = { entry ->
        val args = entry.arguments
        val url = args?.getString("url") ?: ""
        val title = args?.getString("title") ?: ""
        WebViewPage(url = url, title = title)
    }

    /**
     * The three user-info routes after this one all read the key "OtrcUSerInfo" with that exact
     * casing. A sender using any other spelling produces a null UserInfo, which those screens then
     * receive.
     */
    val sellerModeRoute: @Composable AnimatedContentScope.(NavBackStackEntry) -> Unit = { entry ->
        SellerModeContent()
    }
    // 参数：userInfo
    val firstTimeLoginGuideRoute: @Composable AnimatedContentScope.(NavBackStackEntry) -> Unit = { entry ->
        val args = entry.arguments
        val userInfo: UserInfo? = args?.getParcelable("OtrcUSerInfo")
        FirstTimeLoginGuide(otrcUserInfo = userInfo)
    }
    // 参数：userInfo
    val verifyIdentityRoute: @Composable AnimatedContentScope.(NavBackStackEntry) -> Unit = { entry ->
        val args = entry.arguments
        val userInfo: UserInfo? = args?.getParcelable("OtrcUSerInfo")
        VerifyIdentityScreen(userInfo = userInfo)
    }
    // 参数：userInfo
    val changePasswordRoute: @Composable AnimatedContentScope.(NavBackStackEntry) -> Unit = { entry ->
        val args = entry.arguments
        val userInfo: UserInfo? = args?.getParcelable("OtrcUSerInfo")
        ChangePasswordScreen(otrcUserInfo = userInfo)
    }
    // PIN（参数：pin）
    val pinRoute: @Composable AnimatedContentScope.(NavBackStackEntry) -> Unit = { entry ->
        val args = entry.arguments
        val pin = args?.getString("pin") ?: ""
        PinScreen(pin = pin)
    }
    // OTRC 登录（参数：isOtrcLogin）
    val easyLoginRoute: @Composable AnimatedContentScope.(NavBackStackEntry) -> Unit = { entry ->
        val args = entry.arguments
        val isOtrcLogin = args?.getBoolean("isOtrcLogin") ?: false
        ProfileContent(isEasyLoginEnabled = isOtrcLogin)
    }

    /**
     * Renders Screen from home with no arguments. Navigating here with extra data has no
     * effect on what is shown.
     */
    val homeRoute: @Composable AnimatedContentScope.(NavBackStackEntry) -> Unit = { entry ->
        Screen()
    }

    /**
     * OnboardingScreen, like tutorialRoute, ignores the entry, so both destinations render the
     * same way each time they are reached.
     */
    val onboardingRoute: @Composable AnimatedContentScope.(NavBackStackEntry) -> Unit = { entry ->
        OnboardingScreen()
    }

}
