package utils

import android.content.Context
import android.util.TypedValue

/** The resource id the theme sets for [attr], or null when it sets none. */
fun Context.attr2IntRes(attr: Int): Int? = attr2RawRes(attr, resolveRefs = true)

/** The raw resource (animation) the theme sets for [attr]; [resolveRefs] follows references. */
fun Context.attr2RawRes(attr: Int, resolveRefs: Boolean): Int? {
    val value = TypedValue()
    if (!theme.resolveAttribute(attr, value, resolveRefs) || value.resourceId == 0) return null
    return value.resourceId
}
