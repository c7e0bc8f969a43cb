package com.lorsatix.lib.network.utils

/**
 * log does nothing, so countdown ticks produce no output.
 */
object Logger2 {
    fun log(tag: String, content: String) {
        // Logging is disabled
    }
}
