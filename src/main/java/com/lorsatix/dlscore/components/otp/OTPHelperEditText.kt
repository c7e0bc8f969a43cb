/*
 * Sets up an edit text that takes numeric input while showing no text, cursor or background, and
 * keeps its caret at the end of the text.
 */
package com.lorsatix.dlscore.components.otp

import android.content.Context
import android.text.InputType
import android.util.AttributeSet
import androidx.annotation.AttrRes
import androidx.appcompat.widget.AppCompatEditText
import androidx.core.content.ContextCompat

class OTPHelperEditText : AppCompatEditText {

    constructor(context: Context, attrs: AttributeSet? = null, @AttrRes defStyleAttr: Int = 0) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        isCursorVisible = false
        setTextColor(ContextCompat.getColor(context, android.R.color.transparent))
        setBackground(null)
        setInputType(InputType.TYPE_CLASS_NUMBER)
        setSelectAllOnFocus(false)
        setTextIsSelectable(false)
        isFocusable = true
        setFocusableInTouchMode(true)
    }

    // Keeps the cursor pinned to the end of the text
    override fun onSelectionChanged(selStart: Int, selEnd: Int) {
        text?.let {
            // Moving the selection calls this method again with end positions, which then reach
            // super; with "123" typed, tapping after "1" puts the caret back at 3.
            if (selStart == it.length && selEnd == it.length) {
                super.onSelectionChanged(selStart, selEnd)
            } else {
                setSelection(it.length, it.length)
            }
        } ?: super.onSelectionChanged(selStart, selEnd)
    }
}
