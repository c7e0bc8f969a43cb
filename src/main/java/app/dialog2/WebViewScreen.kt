/*
 * Shows a web page from the caller's WebViewState in a full-size white surface, with a 2 dp bar
 * laid over it that tracks loading progress. The caller owns the state; the navigator defaults to
 * one remembered here. Browser settings and layout params are applied once, when the Android
 * WebView is created.
 */
package app.dialog2

import android.view.ViewGroup
import android.webkit.WebView
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Surface
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import com.google.accompanist.web.LoadingState
import com.google.accompanist.web.WebView
import com.google.accompanist.web.WebViewNavigator
import com.google.accompanist.web.WebViewState
import com.google.accompanist.web.rememberWebViewNavigator

@Composable
fun showWebView(
    modifier: Modifier = Modifier, state: WebViewState,
    navigator: WebViewNavigator = rememberWebViewNavigator()
) {
    // Box children stack in order, so the Spacer, drawn after the Surface, lies over the page; it
    // is aligned to the box's centre, not its top edge.
    Box(
        modifier = modifier,
        contentAlignment = Alignment.Center
    ) {
        Surface(
            modifier = Modifier
                .fillMaxSize()
                .background(Color.White)
        ) {
            // Whenever loadingState is not Loading, the progress fraction falls back to 0f and the
            // bar has no width.
            WebView(
                modifier = Modifier.fillMaxSize(),
                state = state,
                navigator = navigator,
                onCreated = { webView ->
                    webView.settings.apply {
                        // Lets page scripts run; the next three settings only matter for pages
                        // that use them.
                        javaScriptEnabled = true
                        // Lets scripts open windows without a user tap.
                        javaScriptCanOpenWindowsAutomatically = true
                        // Turns on the DOM storage API for pages.
                        domStorageEnabled = true
                        loadsImagesAutomatically = true
                        // Media playback waits for a user gesture instead of starting on its own.
                        mediaPlaybackRequiresUserGesture = true
                    }
                    webView.layoutParams = ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT
                    )
                }
            )
        }

        // Loading bar whose width follows the page's loading progress
        Spacer(
            modifier = Modifier
                .fillMaxWidth((state.loadingState as? LoadingState.Loading)?.progress ?: 0f)
                .height(2.dp)
                .background(
                    color = MaterialTheme.colors.primary
                )
                .align(Alignment.Center)
        )
    }
}
