/*
 * Calls Paint.getTextBounds with a CharSequence, an overload that exists only from API 29.
 */
package app.textlayout

import android.graphics.Paint
import android.graphics.Rect
import androidx.annotation.RequiresApi

@RequiresApi(29)
internal object BoundsApi29 {
    fun getTextBounds(paint: Paint, text: CharSequence, start: Int, end: Int, bounds: Rect) {
        paint.getTextBounds(text, start, end, bounds)
    }
}
