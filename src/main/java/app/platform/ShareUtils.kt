/*
 * Shares a QR bitmap by saving it to the device's image store and opening the system chooser on
 * the returned content URI.
 */
package app.platform

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.provider.MediaStore

/** Hands a QR bitmap to the system share sheet; a null bitmap shares nothing. */
object ShareUtils {
    fun shareQr(context: Context, bitmap: Bitmap?) {
        if (bitmap == null) return
        // If the image store returns no URI, nothing is shared.
        val uri = MediaStore.Images.Media.insertImage(context.contentResolver, bitmap, "QR", null) ?: return
        val intent = Intent(Intent.ACTION_SEND)
            .setType("image/png")
            .putExtra(Intent.EXTRA_STREAM, Uri.parse(uri))
            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        // Both intents carry FLAG_ACTIVITY_NEW_TASK so that a non-activity context, such as the
        // application, can start them.
        context.startActivity(Intent.createChooser(intent, null).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
    }
}
