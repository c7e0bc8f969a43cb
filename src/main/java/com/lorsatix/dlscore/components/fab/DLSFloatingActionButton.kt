/*
 * A floating action button whose `type` chooses a light or dark pair of background and icon tints.
 * The constructor reads the type from attributes and assigns it through the setter, so the styling
 * runs once during construction and again on each later assignment. It then sets centered scaling,
 * clears the ripple, makes the button clickable and applies a fixed size from a dimension
 * resource.
 */
package com.lorsatix.dlscore.components.fab

import android.content.Context
import android.content.res.ColorStateList
import android.util.AttributeSet
import android.widget.ImageView
import androidx.core.content.ContextCompat
import com.google.android.material.floatingactionbutton.FloatingActionButton
import app.R.attr as Attr
import app.R.color as Color
import app.R.dimen as Dimens
import app.R.styleable as Styleable
import util.getColorFromAttr

/**
 * `attrs` has no default, so every caller must pass it, even if only as null.
 */
class DLSFloatingActionButton @JvmOverloads constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int = 0) :
    FloatingActionButton(context, attrs, defStyleAttr) {

    /**
     * The setter applies the styling on every assignment, even when the value does not change.
     */
    var type: ButtonType = ButtonType.LIGHT
        set(value) {
            field = value
            applyTypeStyling(value) // Apply styling when the type changes
        }

    init {
        // With null attrs the style comes from the default style attribute alone.
        run {
            val typedArray = context.theme.obtainStyledAttributes(attrs, Styleable.DLSFloatingActionButton, defStyleAttr, 0)

            try {
                // The stored integer is an index into `ButtonType.values()`, so 0 gives DARK and 1
                // gives LIGHT. Any other number throws an index exception, and a missing attribute
                // keeps LIGHT.
                val buttonType = typedArray.getInt(Styleable.DLSFloatingActionButton_type, type.ordinal)
                type = ButtonType.values()[buttonType]
            } finally {
                typedArray.recycle()
            }

            scaleType = ImageView.ScaleType.CENTER
            setRippleColor(null)
            isClickable = true

            // Apply default size
            applyDefaultSize()
        }
    }

    private fun applyDefaultSize() {
        // Set default size from the dimension resource
        customSize = context.resources.getDimensionPixelSize(Dimens.fabSize)
    }

    private fun applyTypeStyling(buttonType: ButtonType) {
        // The background tint comes from a color resource, while the icon tint comes from a theme
        // attribute.
        val backgroundColor = if (buttonType == ButtonType.LIGHT) Color.fabBackgroundLight else Color.fabBackgroundDark
        backgroundTintList = ContextCompat.getColorStateList(context, backgroundColor)

        val isLightTheme = (buttonType == ButtonType.LIGHT)
        val iconColor = if (isLightTheme) Attr.fabIconLight else Attr.fabIconDark
        // If the theme attribute yields no color, the method returns early, so the new background
        // is applied but the previous icon tint stays.
        imageTintList = ColorStateList.valueOf(context.getColorFromAttr(iconColor) ?: return)
    }

    /**
     * The order of these entries matters, because the attribute value is used as an ordinal.
     */
    enum class ButtonType {
        DARK,
        LIGHT
    }
}
