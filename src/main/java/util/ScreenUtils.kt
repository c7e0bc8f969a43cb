package util

import android.content.Context

object ScreenUtils {
    /** The display's width in px. */
    fun getScreenWidth(context: Context): Int = context.resources.displayMetrics.widthPixels
}
