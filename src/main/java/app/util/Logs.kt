/*
 * Logging helpers that fetch the Logger from the global Koin container on every call, so Koin must
 * already be started. log and logForObject write debug entries, and logTagged writes info entries.
 */
package app.util

import org.koin.core.context.GlobalContext

fun Any.logForObject(content: String, code: Int = 0, details: Map<String, Any>? = null) {
    log(javaClass.simpleName, content, code, details)
}

fun logTagged(tag: String, content: String, code: Int = 0, details: Map<String, Any>? = null) {
    getLogger().logInfo(tag, content, code, details)
}

fun log(tag: String, content: String, code: Int = 0, details: Map<String, Any>? = null) {
    getLogger().logDebug(tag, content, code, details)
}

fun getLogger(): Logger {
    return GlobalContext.get().get<Logger>()
}
