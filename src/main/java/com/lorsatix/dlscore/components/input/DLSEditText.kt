/*
 * An EditText that keeps an `invalid` flag and swaps its background between a valid and an invalid
 * drawable. The flag can start true from XML, and `setValid` and `setInvalid` change the flag and
 * the background together. Construction also sets horizontal padding from dimensions with no
 * vertical padding, and turns off font padding.
 */
package com.lorsatix.dlscore.components.input

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatEditText
import androidx.core.content.ContextCompat
import app.R.dimen as Dimens
import app.R.drawable as DrawableRes
import app.R.styleable as Styleable

/**
 * EditText that can show an invalid state through its background.
 */
class DLSEditText @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = androidx.appcompat.R.attr.editTextStyle
) : AppCompatEditText(context, attrs, defStyleAttr) {

    /**
     * The flag is changed only by the XML attribute and by the two setters, and `isInvalid` reads
     * it rather than the background.
     */
    private var invalid = false

    init {
        attrs?.let {
            val typedArray =
                context.theme.obtainStyledAttributes(attrs, Styleable.DLSEditText, defStyleAttr, 0)
            try {
                invalid = typedArray.getBoolean(Styleable.DLSEditText_invalid, false)
            } finally {
                typedArray.recycle()
            }
        }

        setPadding(
            context.resources.getDimensionPixelSize(Dimens.editTextPaddingStart),
            0,
            context.resources.getDimensionPixelSize(Dimens.editTextPaddingEnd),
            0
        )

        // Only the invalid state replaces the background during construction. A valid field keeps
        // its styled background until `setValid` is called.
        if (invalid) setInvalid()

        setIncludeFontPadding(false)
    }

    fun setValid() {
        invalid = false
        background = ContextCompat.getDrawable(context, DrawableRes.editTextValid)
    }

    fun isInvalid() = invalid

    /**
     * Display error indicator to the input view
     * When the EditTextView is invalid, its background is switched to the invalid drawable.
     *
     * ```kotlin
     * DLSEditText(context).apply {
     *     setText("SGD 12345.00")
     *     setInvalid()
     * }
     * ```
     */
    fun setInvalid() {
        invalid = true
        background = ContextCompat.getDrawable(context, DrawableRes.editTextInvalid)
    }
}
