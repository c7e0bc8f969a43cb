package util

import android.content.Context
import android.util.TypedValue

/**
 * Reads colours that the theme gives through attributes; null when the theme does not set one.
 */
object AttrResolver {
    fun resolveColor(context: Context, attr: Int): Int? {
        val value = TypedValue()
        if (!context.theme.resolveAttribute(attr, value, true)) return null
        return if (value.resourceId != 0) context.getColor(value.resourceId) else value.data
    }
}

fun Context.getColorFromAttr(attr: Int): Int? = AttrResolver.resolveColor(this, attr)
