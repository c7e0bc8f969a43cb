/*
 * Masks a view's text for display only: the text itself stays unchanged while the view shows one
 * mask character per source character, optionally colored.
 */
package formatter

import android.graphics.Rect
import android.text.SpannableString
import android.text.Spanned
import android.text.method.TransformationMethod
import android.text.style.ForegroundColorSpan
import android.view.View

/** Shows every character of a text as [mask], in [color] when one is given. */
class MaskTransformationMethod(private val mask: Char, private val color: Int?) : TransformationMethod {
    /**
     * The length is kept, so "1234" with mask '•' shows "••••" and cursor positions still line up
     * with the source.
     */
    override fun getTransformation(source: CharSequence, view: View): CharSequence =
        SpannableString(mask.toString().repeat(source.length)).apply {
            color?.let { setSpan(ForegroundColorSpan(it), 0, length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE) }
        }

    /**
     * Focus changes leave the mask as it is.
     */
    override fun onFocusChanged(view: View, sourceText: CharSequence, focused: Boolean, direction: Int, previouslyFocusedRect: Rect?) {}
}
