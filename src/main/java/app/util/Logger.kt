package app.util

/** Where the app's log lines go; Koin holds the one in use. */
interface Logger {
    fun logDebug(tag: String, content: String, priority: Int, extras: Map<String, Any>?)

    fun logInfo(tag: String, content: String, priority: Int, extras: Map<String, Any>?)
}
