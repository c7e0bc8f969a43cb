/*
 * Measures the ink bounds of a text range and takes account of spans that change font metrics.
 * measureSpannedBounds splits the range wherever a MetricAffectingSpan starts or ends. It measures
 * each run with a paint the spans have adjusted and joins the runs side by side. Text without such
 * spans is measured in one call.
 */
package app.textlayout

import android.graphics.Paint
import android.graphics.Rect
import android.os.Build
import android.text.Spanned
import android.text.TextPaint
import android.text.style.MetricAffectingSpan

internal object TextMeasurer {
    /**
     * Joins runs laid end to end: each width adds onto right, and top and bottom widen. From an
     * empty Rect, runs (width 30, top -20, bottom 5) then (12, -25, 3) give right 42, top -25,
     * bottom 5.
     */
    private fun unionRect(accumulator: Rect, target: Rect) {
        accumulator.right += target.width()
        accumulator.top = minOf(accumulator.top, target.top)
        accumulator.bottom = maxOf(accumulator.bottom, target.bottom)
    }

    private fun getTextBoundsCompat(paint: Paint, text: CharSequence, start: Int, end: Int, bounds: Rect) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            BoundsApi29.getTextBounds(paint, text, start, end, bounds)
        } else {
            // Below API 29, Paint takes only a String here, so the text is converted first.
            paint.getTextBounds(text.toString(), start, end, bounds)
        }
    }

    fun measureSpannedBounds(paint: TextPaint, text: CharSequence, start: Int, end: Int): Rect {
        if (text !is Spanned || !SpanUtils.containsSpanInRange(text, MetricAffectingSpan::class.java, start, end)) {
            return measureTextBounds(paint, text, start, end)
        }

        val bounds = Rect()
        val boundsForSpan = Rect()
        val workingPaint = TextPaint()
        var position = start
        while (position < end) {
            val nextTransition = text.nextSpanTransition(position, end, MetricAffectingSpan::class.java)
            val spans = text.getSpans(position, nextTransition, MetricAffectingSpan::class.java)
            // The paint is reset for every run, so one run's span changes never reach the next
            // run. Zero-length spans are skipped.
            workingPaint.set(paint)
            spans.forEach {
                if (text.getSpanStart(it) != text.getSpanEnd(it)) {
                    it.updateMeasureState(workingPaint)
                }
            }

            getTextBoundsCompat(workingPaint, text, position, nextTransition, boundsForSpan)
            unionRect(bounds, boundsForSpan)
            position = nextTransition
        }

        return bounds
    }

    fun measureTextBounds(paint: Paint, text: CharSequence, start: Int, end: Int): Rect {
        val bounds = Rect()
        getTextBoundsCompat(paint, text, start, end, bounds)
        return bounds
    }
}
