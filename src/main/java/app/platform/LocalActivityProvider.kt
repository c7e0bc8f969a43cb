/*
 * Holds a ComponentActivity in a static composition local. provideActivity builds the provided
 * value, and getActivity reads it, throwing IllegalAccessException when none was provided above
 * the caller.
 */
package app.platform

import androidx.activity.ComponentActivity
import androidx.compose.runtime.Composable
import androidx.compose.runtime.ProvidedValue
import androidx.compose.runtime.staticCompositionLocalOf

object LocalActivityProvider {

    private val LocalActivity = staticCompositionLocalOf<ComponentActivity?> { null }

    @Composable
    fun getActivity(): ComponentActivity {
        return LocalActivity.current ?: throw IllegalAccessException("Local Activity is null.")
    }

    fun provideActivity(activity: ComponentActivity): ProvidedValue<ComponentActivity?> {
        return LocalActivity provides activity
    }
}
