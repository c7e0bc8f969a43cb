/*
 * Downloads a PDF into the app cache and renders each page to a bitmap on the IO dispatcher, then
 * shows the pages in a scrolling list. A nullable Result held in state picks the view: a spinner
 * while it is null, a retry button on failure, and the page list on success. Retrying increments
 * an attempt counter, which restarts the loading effect.
 */
package app.dialog2

import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.pdf.PdfRenderer
import android.os.ParcelFileDescriptor
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.foundation.layout.padding
import app.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.io.File
import java.net.URL

/** Shows the PDF at [url]: it is downloaded to the cache and its pages are drawn one under another. */
@Composable
fun showPdf(modifier: Modifier = Modifier, url: String, title: String) {
    val context = LocalContext.current
    // Null while loading; a failure offers a retry.
    var pages by remember(url) { mutableStateOf<Result<List<Bitmap>>?>(null) }
    // Because remember is keyed on url, the counter goes back to 0 whenever the url changes.
    var attempt by remember(url) { mutableStateOf(0) }
    LaunchedEffect(url, attempt) {
        // Clears the previous result first, so a retry shows the spinner again instead of the old
        // failure.
        pages = null
        pages = withContext(Dispatchers.IO) {
            // runCatching turns an exception from the download, the file write or the rendering
            // into a failed Result.
            runCatching {
                // The cache file is named after the url's hashCode, so every load of the same url
                // overwrites the same file; a hash of 12345 gives 12345.pdf.
                val file = File(context.cacheDir, "${url.hashCode()}.pdf")
                URL(url).openStream().use { input -> file.outputStream().use { input.copyTo(it) } }
                // Renders the pages in order, and use closes each page and the renderer once their
                // bitmaps are drawn.
                PdfRenderer(ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY)).use { renderer ->
                    (0 until renderer.pageCount).map { index ->
                        renderer.openPage(index).use { page ->
                            Bitmap.createBitmap(page.width * 2, page.height * 2, Bitmap.Config.ARGB_8888).also {
                                // Each bitmap is twice the page's size, so a 612x792 page gives
                                // 1224x1584. It is filled white before rendering, so areas the
                                // page leaves empty show as white.
                                it.eraseColor(Color.WHITE)
                                page.render(it, null, null, PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY)
                            }
                        }
                    }
                }
            }
        }
    }
    // This is null both while loading and on failure, which is why the failure check below must
    // come first.
    val shown = pages?.getOrNull()
    if (pages?.isFailure == true) {
        Box(modifier, contentAlignment = Alignment.Center) {
            // Incrementing attempt reruns the LaunchedEffect for the same url.
            TextButton(onClick = { attempt++ }) { Text(stringResource(R.string.pdf_load_failed)) }
        }
    } else if (shown == null) {
        Box(modifier, contentAlignment = Alignment.Center) { CircularProgressIndicator() }
    } else {
        LazyColumn(modifier) {
            // Each page is one full-width image with 8dp below it, and the title serves as every
            // page's content description.
            items(shown) { page ->
                Image(page.asImageBitmap(), contentDescription = title, modifier = Modifier.fillMaxWidth().padding(bottom = 8.dp))
            }
        }
    }
}
