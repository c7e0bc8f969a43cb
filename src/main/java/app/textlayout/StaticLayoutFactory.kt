/*
 * Builds a StaticLayout from LayoutParams by copying each field onto a StaticLayout.Builder.
 * Settings that newer platform versions added go through the API 26, 28 and 33 helper objects.
 * They are applied only when the device is new enough and are left out on older ones.
 */
package app.textlayout

import android.os.Build
import android.text.StaticLayout

internal class StaticLayoutFactory : LayoutFactory {
    override fun create(params: LayoutParams): StaticLayout {
        val builder = StaticLayout.Builder.obtain(params.text, params.start, params.end, params.paint, params.width)
        builder.setTextDirection(params.textDirection)
        builder.setAlignment(params.alignment)
        builder.setMaxLines(params.maxLines)
        builder.setEllipsize(params.ellipsize)
        builder.setEllipsizedWidth(params.ellipsizedWidth)
        // setLineSpacing takes the added amount first and the multiplier second, matching the
        // platform signature.
        builder.setLineSpacing(params.spacingAdd, params.spacingMult)
        builder.setIncludePad(params.includePad)
        builder.setBreakStrategy(params.breakStrategy)
        builder.setHyphenationFrequency(params.hyphenationFrequency)
        builder.setIndents(params.leftIndent, params.rightIndent)

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            JustificationApi26.setJustificationMode(builder, params.justificationMode)
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            LineSpacingApi28.setUseLineSpacingFromFallbacks(builder, params.useLineSpacingFromFallbacks)
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            LineBreakApi33.setLineBreakConfig(builder, params.lineBreakStyle, params.lineBreakWordStyle)
        }

        return builder.build()
    }

    /**
     * On API 33 and up the flag is read back from the built layout. On 28 to 32 the caller's
     * defaultValue is returned. Below 28 the answer is always false.
     */
    override fun usesLineSpacingFromFallbacks(layout: StaticLayout, defaultValue: Boolean): Boolean {
        return when {
            Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU -> LineBreakApi33.getUseLineSpacingFromFallbacks(layout)
            Build.VERSION.SDK_INT >= Build.VERSION_CODES.P -> defaultValue
            else -> false
        }
    }
}
