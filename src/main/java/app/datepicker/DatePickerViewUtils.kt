package app.datepicker

import android.text.TextWatcher
import android.view.KeyEvent
import android.view.View
import androidx.core.content.ContextCompat
import app.functional.FocusChangeCallback
import app.R.attr as Attr
import app.R.color as Color
import util.AttrResolver
import com.lorsatix.dlscore.components.datepicker.DatePickerHelperEditText
import com.lorsatix.dlscore.components.input.DLSTextView

/**
 * Focused shows the themed background with white text. Unfocused clears the background. If an
 * attribute does not resolve, the matching color stays unchanged.
 */
fun DLSTextView.applyFocusStyle(currentFocus: Boolean) {
    if (currentFocus) {
        AttrResolver.resolveColor(context, Attr.focusedBackgroundColor)?.let {
            setBackgroundColor(it)
        }
        setTextColor(android.graphics.Color.WHITE)
        setHintTextColor(android.graphics.Color.WHITE)
    } else {
        background = null
        AttrResolver.resolveColor(context, Attr.unfocusedHintColor)?.let {
            setHintTextColor(it)
        }
        setTextColor(ContextCompat.getColorStateList(context, Color.fieldText))
    }
}

/**
 * Handles the key-pressed and focus change related operations
 */
fun DatePickerHelperEditText.setKeyPressedListener(
    previousDatePickerHelper: DatePickerHelperEditText?,
    nextDatePickerHelper: DatePickerHelperEditText?,
    maxLength: Int
) {
    // Returning true consumes the key so the field does not edit. Returning false lets normal
    // typing and deleting continue.
    setOnKeyListener { _, keyCode, event ->
        if (keyCode == KeyEvent.KEYCODE_DEL && event.action == KeyEvent.ACTION_DOWN) {
            // This condition occurs when the del key is clicked but no input is entered. (Text length is 0 in this case.)
            if (text.isNullOrEmpty() && previousDatePickerHelper != null) {
                previousDatePickerHelper.requestFocus()
                return@setOnKeyListener true
            }
        } else if (keyCode in (KeyEvent.KEYCODE_0..KeyEvent.KEYCODE_9)) {
            // Moves to the next EditText when a digit is pressed and the text is already at maxLength.
            if (event.action == KeyEvent.ACTION_DOWN && text?.length == maxLength && nextDatePickerHelper != null) {
                nextDatePickerHelper.requestFocus()
                return@setOnKeyListener true
            }
        }
        false
    }
}


/**
 * Setup the EditText, key press listener, text changes
 * and focus change
 */
fun DatePickerHelperEditText.setupEditText(
    watcher: TextWatcher,
    previousDatePickerHelper: DatePickerHelperEditText?,
    nextDatePickerHelper: DatePickerHelperEditText?,
    maxLength: Int,
    focusListener: FocusChangeCallback
) {
    setKeyPressedListener(
        previousDatePickerHelper,
        nextDatePickerHelper,
        maxLength
    )
    // The watcher is added, not replaced, so calling this twice adds it twice.
    addTextChangedListener(watcher)
    // This replaces any focus listener already set on the field.
    onFocusChangeListener = View.OnFocusChangeListener { _, hasFocus ->
        focusListener.invoke(hasFocus)
    }
}

fun DLSTextView.setup(defValue: String, field: DatePickerHelperEditText) {
    setOnClickListener {
        field.requestFocus()
    }
    hint = defValue
}
