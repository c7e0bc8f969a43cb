/*
 * Converts an Android Spanned into a Compose AnnotatedString. It copies the plain text first, then
 * replays each supported span as a style over the same start and end range. Bold and italic
 * StyleSpans, underlines, foreground colors and URL spans are mapped, and every other span is
 * dropped. URL spans always get a URL annotation and an underline, but they are colored only when
 * a color is supplied.
 */
package app.util

import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import android.text.style.URLSpan
import android.text.style.UnderlineSpan
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.ExperimentalTextApi
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.UrlAnnotation
import androidx.compose.ui.text.font.FontStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextDecoration

object AnnotatedStringConverter {

    @OptIn(ExperimentalTextApi::class)
    fun Spanned.toAnnotatedString(colors: Color? = null): AnnotatedString {
        val builder = AnnotatedString.Builder()
        builder.append(this@toAnnotatedString.toString())
        // Asking for Any::class returns every span across the whole text. Overlapping spans each
        // add their own style, so their effects stack.
        val spans = getSpans(0, length, Any::class.java)
        log("TextUtils", "spanned:" + this@toAnnotatedString + ", spans.size:" + spans.size)
        for (span in spans) {
            val start = getSpanStart(span)
            val end = getSpanEnd(span)
            val spanStyle = when (span) {
                is StyleSpan -> {
                    // Any other style value, such as NORMAL, reaches the hidden else and skips the
                    // span.
                    when (span.style) {
                        android.graphics.Typeface.BOLD -> SpanStyle(fontWeight = FontWeight.Bold)
                        android.graphics.Typeface.ITALIC -> SpanStyle(fontStyle = FontStyle.Italic)
                        android.graphics.Typeface.BOLD_ITALIC -> SpanStyle(
                            fontWeight = FontWeight.Bold,
                            fontStyle = FontStyle.Italic
                        )

                        else -> continue
                    }
                }

                is UnderlineSpan -> SpanStyle(textDecoration = TextDecoration.Underline)

                is ForegroundColorSpan -> {
                    val color = Color(span.foregroundColor)
                    SpanStyle(color = color)
                }

                is URLSpan -> {
                    // The annotation and underline are added here directly. They are kept even
                    // when colors is null and the branch continues past the shared addStyle below.
                    builder.addUrlAnnotation(UrlAnnotation(span.url), start, end)
                    builder.addStyle(SpanStyle(textDecoration = TextDecoration.Underline), start, end)
                    colors?.let { color -> SpanStyle(color = color) } ?: continue
                }

                else -> continue
            }
            builder.addStyle(spanStyle, start, end)
        }
        return builder.toAnnotatedString()
    }
}
