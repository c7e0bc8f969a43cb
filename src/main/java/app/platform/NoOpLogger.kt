/*
 * Implements Logger by discarding every debug and info call, ignoring tag, content, priority and
 * extras.
 */
package app.platform

import app.util.Logger

class NoOpLogger : Logger {
    override fun logDebug(
        tag: String,
        content: String,
        priority: Int,
        extras: Map<String, Any>?
    ) = Unit

    override fun logInfo(
        tag: String,
        content: String,
        priority: Int,
        extras: Map<String, Any>?
    ) = Unit
}
