/*
 * Sets a text view's color from a link variant attribute. It picks one of four color resources and
 * falls back to the default link color when the attribute is absent or out of range.
 */
package com.lorsatix.dlscore.components.link

import android.content.Context
import android.util.AttributeSet
import androidx.annotation.AttrRes
import androidx.annotation.ColorInt
import androidx.core.content.ContextCompat
import com.lorsatix.dlscore.components.input.DLSTextView
import app.R.color as Color
import app.R.styleable as Styleable

class DLSLink : DLSTextView {
    companion object

    @ColorInt
    private var textColor = ContextCompat.getColor(context, Color.linkDefault)

    private var variant = 0



    constructor(context: Context) : this(context, null)
    constructor(context: Context, attrs: AttributeSet?) : this(
        context,
        attrs,
        0
    )

    constructor(context: Context, attrs: AttributeSet?, @AttrRes defStyleAttr: Int)
            : super(context, attrs, defStyleAttr) {
        attrs?.let {

            val ta = context.theme.obtainStyledAttributes(
                it, Styleable.dlsLink, defStyleAttr, 0
            )
            try {
                // Values 0 to 3 each select a color below; for example 2 picks the underline color
                // and 7 falls back to the default.
                variant = ta.getInt(Styleable.dlsLink_variant, 0)
                textColor = ContextCompat.getColor(
                    context,
                    when (variant) {
                        0 -> Color.linkDefault
                        1 -> Color.linkHighContrast
                        2 -> Color.linkUnderline
                        3 -> Color.linkHighContrastUnderline
                        else -> {
                            Color.linkDefault
                        }
                    }
                )
            } finally {
                // Recycled in finally so the TypedArray is returned even if resolving the color
                // throws.
                ta.recycle()
            }
        }
        // Applied in both paths, so a link built without attributes still gets the default link
        // color.
        setTextColor(textColor)
    }

}
