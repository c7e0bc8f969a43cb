/*
 * An input field that supplies a `DLSEditText` as the input view of `InputBase`. The base class
 * calls `createInputView` from its own init, so the edit text is built and configured before this
 * class's property initializers run. `createInputView` reads text, hint, colors, input type, max
 * length and enabled state from XML. It then routes them through the same public setters that
 * callers use. Losing focus clears an error state, and the text is saved and restored through a
 * Bundle.
 */
package com.lorsatix.dlscore.components.input

import android.content.Context
import android.os.Bundle
import android.os.Parcelable
import android.text.InputFilter
import android.text.InputType
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import androidx.annotation.ColorInt
import androidx.annotation.IdRes
import androidx.core.content.ContextCompat
import app.R.attr as Attr
import app.R.color as Color
import app.R.styleable as Styleable
import binding.SingleEditTextBinding
import validation.ConfigState
import validation.InputFocusChangeListener
import validation.Validation
import util.getColorFromAttr

/**
 * Text input field built on [InputBase] that hosts a [DLSEditText].
 */
class DLSInputTextField @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : InputBase(context, attrs, defStyleAttr) {

    companion object

    fun setOnInputFocusChangeListener(inputFocusChangeListener: InputFocusChangeListener?) {
        // The listener is currently not used.
    }

    private var validation: Validation = ConfigState()

    /**
     * This is assigned inside `createInputView` during superclass construction. Being `lateinit`,
     * it has no initializer that could later overwrite it.
     */
    private lateinit var editText: DLSEditText

    /**
     * Returns the current text of the input field.
     */
    fun getText() = editText.text.toString()


    /**
     * An error stays visible while the field has focus. Leaving an invalid field resets the
     * background and hides the helper text.
     */
    private fun bindFocusListener() {
        editText.setOnFocusChangeListener { _, hasFocus ->
            if (!hasFocus) {
                if (editText.isInvalid()) {
                    clearError()
                }
            }
        }
    }

    override fun createInputView(attrs: AttributeSet?, defStyleAttr: Int, defStyleRes: Int): View {
        var text: String? = null
        var hint: String? = null
        var inputType = InputType.TYPE_CLASS_TEXT
        var maxLength = 0
        var isEnabled: Boolean = true

        // The theme attribute comes first, then the color resource. A color in XML overrides both.
        @ColorInt var textColor: Int =
            context.getColorFromAttr(Attr.textColor) ?: ContextCompat.getColor(context, Color.textColor)
        @ColorInt var hintColor: Int =
            context.getColorFromAttr(Attr.hintColor) ?: ContextCompat.getColor(context, Color.hintColor)

        if (attrs != null) {
            val typedArray =
                context.theme.obtainStyledAttributes(
                    attrs,
                    Styleable.DLSInputTextField,
                    defStyleAttr,
                    defStyleRes
                )
            try {
                isEnabled =
                    typedArray.getBoolean(
                        Styleable.DLSInputTextField_enabled,
                        true
                    )

                text = typedArray.getString(Styleable.DLSInputTextField_text)

                hint = typedArray.getString(Styleable.DLSInputTextField_hint)

                // 0 means no limit, because `setMaxTextLength` ignores any value that is not
                // positive.
                maxLength = typedArray.getInt(Styleable.DLSInputTextField_maxLength, 0)

                inputType = typedArray.getInt(Styleable.DLSInputTextField_inputType, InputType.TYPE_CLASS_TEXT)

                hintColor = typedArray.getColor(
                    Styleable.DLSInputTextField_hintColor,
                    hintColor
                )

                textColor = typedArray.getColor(
                    Styleable.DLSInputTextField_textColor,
                    textColor
                )


            } finally {
                typedArray.recycle()
            }
        }

        // The view is not attached here, because `InputBase` adds the returned view to its frame.
        val binding = SingleEditTextBinding.inflate(LayoutInflater.from(context), this, false)

        val editText = binding.root.apply {
            this.hint = hint
            setHintTextColor(hintColor)
            setTextColor(textColor)
            this.inputType = inputType
            View.generateViewId()
        }
        // This must come before `setText`, which reads the current text from `editText`.
        this.editText = editText


        setText(text)
        setMaxTextLength(maxLength)
        bindFocusListener()
        // This calls the overridden `setEnabled`, which sets both this view and the edit text.
        this.isEnabled = isEnabled // Ensure consistency between editText and root view

        return binding.root
    }

    /**
     * Sets the ID of the inner EditText.
     */
    fun setEditTextId(@IdRes id: Int) {
        editText.id = id
    }

    /**
     * Set the enabled state of this view.
     * @param enable
     * True to enable, false to disable.
     */
    override fun setEnabled(enable: Boolean) {
        super.setEnabled(enable)
        editText.isEnabled = enable
    }

    /**
     * Update allowable input type of the [DLSEditText]
     * @param inputType The type of the text, see [InputType]
     */
    fun setInputType(inputType: Int) {
        editText.inputType = inputType
    }

    /**
     * Set the maximum length of text field
     * @param max Max length(Int)
     */
    fun setMaxTextLength(max: Int) {
        if (max > 0) {
            // Filters are appended, so repeated calls stack. For example, calling it with 10 and
            // then 5 leaves both filters, and input is capped at 5.
            editText.filters = editText.filters + arrayOf(InputFilter.LengthFilter(max))
        }
    }

    /**
     * Add new filters to the [DLSEditText]
     * Appends the given [InputFilter]s to the existing filters of the [editText] instance
     */
    fun setFilters(vararg filters: InputFilter?) {
        // The given filters are added after the existing ones, including any length filter.
        editText.filters = editText.filters + filters
    }

    fun setValidation(validation: Validation) {
        this.validation = validation
    }


    /**
     * Clear text field error state and put it to normal valid state.
     */
    fun clearError() {
        editText.setValid()
        hideHelperText()
    }

    /**
     * The text is stored under "CONTENT", and the parent's state is nested under "superState".
     */
    override fun onSaveInstanceState(): Bundle {
        return Bundle().apply {
            putString("CONTENT", getText())
            putParcelable("superState", super.onSaveInstanceState())
        }
    }

    /**
     * A state that is not a Bundle is passed to the parent unchanged.
     */
    override fun onRestoreInstanceState(state: Parcelable) {
        var stateToSave: Parcelable? = state
        if (state is Bundle) {
            val content = state.getString("CONTENT")
            // A null content compares unequal to "" in `setText`, so it clears the field.
            setText(content)
            stateToSave = state.getParcelable("superState")
        }
        super.onRestoreInstanceState(stateToSave)
    }

    fun setText(text: String?) {
        // Setting the same text is skipped, which avoids rewriting the EditText and firing its
        // text listeners for no change.
        if (text != getText()) {
            editText.setText(text)
        }
    }

    fun setOnEditorActionListener(l: TextView.OnEditorActionListener) {
        editText.setOnEditorActionListener(l)
    }
}
