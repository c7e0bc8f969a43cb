/*
 * Chainable setters store orientation, two colors and shape, and each returns this same builder.
 * build then creates a new GradientDrawable from those values instead of returning the builder.
 */
package app.gradient

import android.graphics.Color
import android.graphics.drawable.GradientDrawable

class GradientBuilder : GradientDrawable() {
    private var orientation: Orientation = Orientation.TL_BR
    private var startColor = Color.WHITE
    private var endColor = Color.WHITE
    private var cornerRadius = -1f
    private var shape = OVAL

    fun build(): GradientDrawable {
        // A single non-transparent color is doubled to give a solid fill. For example, start RED
        // with end TRANSPARENT gives [RED, RED], and both transparent gives null colors.
        val color = when {
            startColor != Color.TRANSPARENT && endColor != Color.TRANSPARENT -> intArrayOf(startColor,
                endColor
            )
            startColor != Color.TRANSPARENT -> intArrayOf(startColor, startColor)
            endColor != Color.TRANSPARENT -> intArrayOf(endColor, endColor)
            else -> null
        }

        val gradientDrawable = GradientDrawable(orientation, color)
        // -1f marks an unset radius, so the drawable keeps its default corners.
        if (cornerRadius != -1f) gradientDrawable.cornerRadius = cornerRadius
        gradientDrawable.shape = shape
        return gradientDrawable
    }

    fun withOrientation(orientation: Orientation): GradientBuilder {
        this.orientation = orientation
        return this
    }

    fun setStartColor(color: Int): GradientBuilder {
        this.startColor = color
        return this
    }

    fun setEndColor(color: Int): GradientBuilder {
        this.endColor = color
        return this
    }

    fun withShape(shape: Int): GradientBuilder {
        this.shape = shape
        return this
    }
}
