/*
 * A numeric edit text that takes keyboard input while showing nothing itself. The text is
 * transparent, the cursor and background are removed, and selection is turned off. The caret is
 * always forced to the end of the text, so input only ever appends.
 */
package com.lorsatix.dlscore.components.datepicker

import android.content.Context
import android.text.InputType
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatEditText
import androidx.core.content.ContextCompat

class DatePickerHelperEditText @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : AppCompatEditText(context, attrs, defStyleAttr) {

    init {
        isCursorVisible = false
        setTextColor(ContextCompat.getColor(context, android.R.color.transparent))
        background = null
        inputType = InputType.TYPE_CLASS_NUMBER
        setSelectAllOnFocus(false)
        setTextIsSelectable(false)
    }

    // Keeps the selection pinned to the end of the text
    override fun onSelectionChanged(selStart: Int, selEnd: Int) {
        val currentText = text
        // A null text, or a caret already at the end, is passed through to the default handling.
        if (currentText == null
            || selStart == currentText.length
            && selEnd == currentText.length
        ) {
            super.onSelectionChanged(selStart, selEnd)
            return
        }
        // Moving the caret fires this callback again with both ends at the length, which then
        // takes the pass-through branch.
        setSelection(currentText.length, currentText.length)
    }
}
