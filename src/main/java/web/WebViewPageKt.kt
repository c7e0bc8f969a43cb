/*
 * A screen that shows a URL as either a PDF or a web page. Back steps through the web history
 * before leaving the screen.
 */
package web

import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.navigation.NavController

import app.dialog2.CommonPage
import app.dialog2.showPdf
import app.dialog2.showWebView
import app.platform.LocalNavControllerProvider
import app.R

import com.google.accompanist.web.rememberWebViewNavigator
import com.google.accompanist.web.rememberWebViewState

@Composable
fun WebViewPage(navController: NavController = LocalNavControllerProvider.getNavController(), url: String, title: String) {
    val navigator = rememberWebViewNavigator()
    fun doBackNavigation() {
        if (navigator.canGoBack) {
            navigator.navigateBack()
        } else {
            navController.popBackStack()
        }
    }
    CommonPage(
        title,
        R.drawable.web_page,
        { doBackNavigation() },
        false
    ) {
        // Only a URL whose text ends in ".pdf", matched case-sensitively, goes to the PDF viewer;
        // a query string after the extension sends it to the web view.
        if (url.endsWith(".pdf")) {
            showPdf(Modifier.fillMaxSize(), url, title)
        } else {
            // Passing the same navigator used by doBackNavigation lets the back action see this
            // web view's history.
            showWebView(Modifier, rememberWebViewState(url), navigator)
        }
    }
}
