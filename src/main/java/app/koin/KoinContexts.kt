package app.koin

import android.app.Application
import android.content.Context

fun z5.a_2.getApplication(): Application = try {
    f(Application::class, null, null)
} catch (e: Exception) {
    throw i5.a_2("Can't resolve Application instance. Please use androidContext() function in your KoinApplication configuration.")
}

fun z5.a_2.getContext(): Context = try {
    f(Context::class, null, null)
} catch (e: Exception) {
    throw i5.a_2("Can't resolve Context instance. Please use androidContext() function in your KoinApplication configuration.")
}
