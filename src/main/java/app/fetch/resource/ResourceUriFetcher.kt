/*
 * Turns an android.resource URI into a fetch result. The factory accepts only that scheme. fetch
 * reads the package from the authority and the numeric resource id from the last path segment,
 * then looks up the resource's file path to find a MIME type. Resources with the text/xml type are
 * inflated as drawables, and vector drawables are drawn into a bitmap at the requested size.
 * Anything else is opened as a raw stream and wrapped as an image source.
 */
package app.fetch.resource

import android.graphics.drawable.BitmapDrawable
import android.net.Uri
import android.util.TypedValue
import android.webkit.MimeTypeMap
import okio.buffer
import okio.source
import app.decode.DataSource
import app.decode.ResourceKey
import app.decode.ImageSources
import app.request.Options
import app.loader.ImageStoreAgent
import app.util.DrawableBitmaps
import app.util.getDrawableCompat
import app.util.getMimeTypeFromPath
import app.util.getXmlDrawableCompat
import app.util.isVectorDrawable

class ResourceUriFetcher(
    private val uri: Uri,
    private val options: Options,
) : Fetcher {

    override suspend fun fetch(): FetchResult {
        // Parse the package name and the resource id from the URI.
        val pkg = uri.authority?.takeIf { it.isNotBlank() } ?: throwInvalidUri(uri)
        val path = uri.pathSegments.lastOrNull() ?: throwInvalidUri(uri)
        val resId = path.toIntOrNull() ?: throwInvalidUri(uri)

        // Resolve the resources of the owning package and record the resource's file path.
        val context = options.context
        // The package's own resources come from the context; another package's come from the
        // package manager, which throws if that package is not installed.
        val resources = if (pkg == context.packageName) {
            context.resources
        } else {
            context.packageManager.getResourcesForApplication(pkg)
        }
        val typedValue = TypedValue()
        // With resolveRefs set to true, references are followed to the final value, whose string
        // is the resource's file path.
        resources.getValue(resId, typedValue, true)
        val formattedPath = typedValue.string
        // Keeps the text from the last slash onward, so res/drawable/icon.xml gives /icon.xml for
        // the MIME lookup.
        val rootPath = formattedPath.subSequence(
            startIndex = formattedPath.lastIndexOf('/'),
            endIndex = formattedPath.length
        ).toString()
        val mimeType = MimeTypeMap.getSingleton().getMimeTypeFromPath(rootPath)

        // Inflate the resource.
        return when {
            mimeType == "text/xml" -> {
                var drawable = if (pkg == context.packageName) {
                    context.getDrawableCompat(resId)
                } else {
                    context.getXmlDrawableCompat(resources, resId)
                }
                val isVector = drawable.isVectorDrawable()
                // Vectors are drawn with the requested config, size and scale, so the result is
                // marked sampled; other drawables pass through as inflated.
                if (isVector) {
                    val bitmap = DrawableBitmaps.convert(
                        drawable = drawable,
                        config = options.config,
                        size = options.size,
                        scale = options.scale,
                        allowInexactSize = options.allowInexactSize
                    )
                    drawable = BitmapDrawable(context.resources, bitmap)
                }
                DrawableResult(
                    drawable = drawable,
                    isSampled = isVector,
                    dataSource = DataSource.DISK
                )
            }
            else -> {
                // A fresh TypedValue is filled by openRawResource with the density the resource
                // was opened at.
                val value = TypedValue()
                val source = resources.openRawResource(resId, value).source().buffer()
                ImageResult(
                    data = ImageSources.create(
                        source,
                        options.context,
                        // Keyed by package, resource id and the density the resource was opened with.
                        ResourceKey(pkg, resId, value.density)
                    ),
                    mimeType = mimeType,
                    dataSource = DataSource.DISK
                )
            }
        }
    }

    class Factory : Fetcher.Factory<Uri> {

        override fun create(data: Uri, options: Options, imageLoader: ImageStoreAgent): Fetcher? {
            return if (isApplicable(data)) ResourceUriFetcher(data, options) else null
        }

        private fun isApplicable(data: Uri): Boolean = data.scheme == "android.resource"
    }

    private fun throwInvalidUri(uri: Uri): Nothing = error("Invalid android.resource URI: $uri")

    companion object
}
