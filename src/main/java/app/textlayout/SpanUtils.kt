package app.textlayout

import android.text.Spanned

internal object SpanUtils {
    fun containsSpan(text: Spanned, clazz: Class<*>): Boolean {
        return text.nextSpanTransition(-1, text.length, clazz) != text.length
    }

    fun containsSpanInRange(text: Spanned, clazz: Class<*>, start: Int, end: Int): Boolean {
        // Detects span starts or ends in [start, end), or a span covering the whole range.
        // Using start - 1 lets a span beginning exactly at start count.
        return text.nextSpanTransition(start - 1, end, clazz) != end ||
            text.getSpans(start, end, clazz).isNotEmpty()
    }
}
