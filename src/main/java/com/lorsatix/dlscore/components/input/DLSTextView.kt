/*
 * A text view that turns off extra font padding when it is built and otherwise behaves like
 * `AppCompatTextView`.
 */
package com.lorsatix.dlscore.components.input

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView

/**
 * TextView without extra font padding.
 */
open class DLSTextView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = android.R.attr.textViewStyle,
) : AppCompatTextView(context, attrs, defStyleAttr) {

    init {
        setIncludeFontPadding(false)
    }
}
