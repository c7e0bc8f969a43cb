/*
 * Entry activity that keeps the system splash screen up until its first main-thread coroutine
 * runs. It then shows the Compose tree held in ComposableHolder, wrapped in AppTheme.
 */
package com.lorsatix.maxbus.home.ui

import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.core.splashscreen.SplashScreen
import androidx.core.splashscreen.SplashScreen.Companion.installSplashScreen
import androidx.lifecycle.lifecycleScope
import com.lorsatix.max.common.base.BaseActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import androidx.compose.runtime.Composable
import app.theme.AppTheme
import ui.compose.ComposableHolder
import java.util.concurrent.atomic.AtomicBoolean

class MainActivity : BaseActivity() {

    private var stateHolder: SplashScreen? = null
    private var isLoading = AtomicBoolean(true)

    override fun onCreate(savedInstanceState: Bundle?) {
        // The AndroidX splash API requires installSplashScreen before super.onCreate.
        stateHolder = installSplashScreen()
        super.onCreate(savedInstanceState)

        // This condition is polled before each frame, and the splash stays while it returns true.
        stateHolder?.setKeepOnScreenCondition {
            isLoading.get()
        }
        // With an exit listener set, the splash only leaves when remove() is called, so calling it
        // at once skips any exit animation.
        stateHolder?.setOnExitAnimationListener {
            it.remove()
        }
        // The splash screen stays until this first main-thread coroutine has run
        lifecycleScope.launch(Dispatchers.Main) {
            // compareAndSet flips the flag once, and the splash condition then returns false.
            isLoading.compareAndSet(true, false)
        }

        setContent {
            // ComposableHolder.content is cast without a type check, so it must actually hold a
            // composable lambda.
            @Suppress("UNCHECKED_CAST")
            AppTheme(this, this, this, content = ComposableHolder.content as @Composable () -> Unit)
        }
    }
}
