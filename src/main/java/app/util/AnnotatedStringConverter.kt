package app.util

import C0.j_2
import X.p0_2
import X.r0_2
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import android.text.style.URLSpan
import android.text.style.UnderlineSpan
import r0.J_2
import r0.d_2
import r0.y_2
import app.text.font.A_2
import app.text.font.v_2

object AnnotatedStringConverter {

    fun Spanned.toAnnotatedString(colors: p0_2? = null): d_2 {
        val builder = d_2.a_2()
        builder.g(this@toAnnotatedString.toString())
        // Every span is fetched, and kinds not matched below are skipped by the continue branches.
        val spans = getSpans(0, length, Any::class.java)
        log("TextUtils", "spanned:" + this@toAnnotatedString + ", spans.size:" + spans.size)
        for (span in spans) {
            val start = getSpanStart(span)
            val end = getSpanEnd(span)
            val spanStyle = when (span) {
                is StyleSpan -> {
                    when (span.style) {
                        android.graphics.Typeface.BOLD -> y_2(fontWeight = A_2.a())
                        android.graphics.Typeface.ITALIC -> y_2(fontStyle = v_2.a())
                        android.graphics.Typeface.BOLD_ITALIC -> y_2(
                            fontWeight = A_2.a(),
                            fontStyle = v_2.a()
                        )

                        else -> continue
                    }
                }

                is UnderlineSpan -> y_2(textDecoration = j_2.d())

                is ForegroundColorSpan -> {
                    val color = r0_2.b(span.foregroundColor)
                    y_2(color = color)
                }

                is URLSpan -> {
                    // These two calls run before the colors check, so a link keeps them even when
                    // colors is null.
                    builder.c(J_2(span.url), start, end)
                    builder.b(y_2(textDecoration = j_2.d()), start, end)
                    colors?.let { c ->
                        c.z()
                        val color = c.z()
                        y_2(color = color)
                    } ?: continue
                }

                else -> continue
            }
            builder.b(spanStyle, start, end)
        }
        return builder.n()
    }
}
