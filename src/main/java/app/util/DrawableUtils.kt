/*
 * Returns the bitmap of a drawable resource, or null when the drawable is not a BitmapDrawable.
 */
package app.util

import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable

fun loadBitmap(context: Context, drawableResourceId: Int): Bitmap? {
    return (context.getDrawable(drawableResourceId) as? BitmapDrawable)?.bitmap
}
