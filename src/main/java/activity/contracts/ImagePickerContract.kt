/*
 * Builds a chooser around a gallery image pick and turns the activity result into the picked
 * image's content Uri, giving null when the result code isn't RESULT_OK or no intent comes back.
 */
package activity.contracts

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.provider.MediaStore
import androidx.activity.result.contract.ActivityResultContract
import app.R

open class ImagePickerContract : ActivityResultContract<String, Uri?>() {

    override fun createIntent(context: Context, input: String): Intent {
        // Wraps the gallery pick in a chooser titled with the chooserTitle string.
        return Intent.createChooser(
            Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI)
                .putExtra("return-data", true),
            context.getString(R.string.chooserTitle)
        )
    }

    /**
     * Returning null means every launch goes to the chooser; being final, subclasses cannot change
     * that.
     */
    final override fun getSynchronousResult(context: Context, input: String): SynchronousResult<Uri?>? = null

    final override fun parseResult(resultCode: Int, intent: Intent?): Uri? =
        (intent?.takeIf { resultCode == Activity.RESULT_OK })?.data
}
