/*
 * Resolves the Application or Context bound in a Koin scope. Any lookup failure becomes a
 * MissingAndroidContextException that points to the androidContext() configuration.
 */
package app.koin

import android.app.Application
import android.content.Context
import org.koin.android.error.MissingAndroidContextException
import org.koin.core.scope.Scope

fun Scope.getApplication(): Application = try {
    get(Application::class, null, null)
} catch (e: Exception) {
    throw MissingAndroidContextException("Can't resolve Application instance. Please use androidContext() function in your KoinApplication configuration.")
}

fun Scope.getContext(): Context = try {
    get(Context::class, null, null)
} catch (e: Exception) {
    throw MissingAndroidContextException("Can't resolve Context instance. Please use androidContext() function in your KoinApplication configuration.")
}
