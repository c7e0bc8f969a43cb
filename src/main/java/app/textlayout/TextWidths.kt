/*
 * Estimates the width that text needs and checks whether custom letter spacing applies.
 * measureMaxLineWidth walks the line-break points and keeps the ten longest segments, judged by
 * character count, in a min-heap. It returns the widest measured width among them, and only those
 * ten segments are ever measured.
 */
package app.textlayout

import android.text.Layout
import android.text.Spanned
import android.text.TextPaint
import app.textstyle.CustomLetterSpan
import app.textstyle.CustomLineSpan
import java.text.BreakIterator
import java.util.PriorityQueue

internal object TextWidths {
    fun usesCustomSpacing(letterSpacing: Float, text: CharSequence, paint: TextPaint): Boolean {
        return hasCustomSpacing(letterSpacing, text, paint)
    }

    fun measureMaxLineWidth(text: CharSequence, paint: TextPaint): Float {
        val iterator = BreakIterator.getLineInstance(paint.textLocale)
        iterator.setText(CharSequenceSlice(text, 0, text.length))

        // Only the longest segments between line breaks are kept as width candidates.
        val candidates = PriorityQueue<Pair<Int, Int>>(DEFAULT_LINE_COUNT, ::compareLineWidth)
        var start = 0
        var end = iterator.next()
        while (end != BreakIterator.DONE) {
            // The head of the heap is the shortest kept segment, and a new segment replaces it
            // only if it is strictly longer. If the shortest of ten kept segments has 3
            // characters, a 5-character segment evicts it, while another 3-character one does not.
            if (candidates.size < DEFAULT_LINE_COUNT) {
                candidates.add(Pair(start, end))
            } else {
                val shortest = candidates.peek()
                if (shortest != null && shortest.second - shortest.first < end - start) {
                    candidates.poll() // Remove first which is shortest.
                    candidates.add(Pair(start, end))
                }
            }
            start = end
            end = iterator.next()
        }

        // With no segments, nothing is measured and the result is 0f.
        var maxLineWidth = 0f
        for (pair in candidates) {
            maxLineWidth = maxOf(maxLineWidth, Layout.getDesiredWidth(text, pair.first, pair.second, paint))
        }
        return maxLineWidth
    }

    private fun compareLineWidth(lhs: Pair<Int, Int>, rhs: Pair<Int, Int>): Int {
        return (lhs.second - lhs.first) - (rhs.second - rhs.first)
    }

    /**
     * A zero letterSpacing argument gives false at once. Otherwise the result is true if Spanned
     * text holds either custom span, or if the paint's letterSpacing is nonzero. For 0.1 with a
     * plain String and paint spacing 0, the result is false.
     */
    private fun hasCustomSpacing(letterSpacing: Float, text: CharSequence, paint: TextPaint): Boolean {
        return letterSpacing != 0.0f && (
            (
                text is Spanned &&
                    (
                        SpanUtils.containsSpan(text, CustomLetterSpan::class.java) ||
                            SpanUtils.containsSpan(text, CustomLineSpan::class.java)
                        )
                ) || paint.letterSpacing != 0f
            )
    }

    private const val DEFAULT_LINE_COUNT = 10
}
