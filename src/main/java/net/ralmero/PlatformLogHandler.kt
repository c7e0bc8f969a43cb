/*
 * Acts as a java.util.logging handler that forwards each record's logger name, its level converted
 * by toAndroidLevel, its message and its throwable to AndroidLog. close and flush do nothing
 * because publish keeps nothing buffered.
 */
package net.ralmero

import java.util.logging.Handler
import java.util.logging.LogRecord

/**
 * Forwards `java.util.logging` records to Android.
 */
object PlatformLogHandler : Handler() {
    override fun close() {
    }

    override fun flush() {
    }

    override fun publish(record: LogRecord) {
        val tag = record.loggerName
        val androidLevel = record.toAndroidLevel()
        // This is the raw record message, so any record parameters are not substituted into it.
        val message = record.message
        val throwable = record.thrown
        AndroidLog.log(tag, androidLevel, message, throwable)
    }
}
