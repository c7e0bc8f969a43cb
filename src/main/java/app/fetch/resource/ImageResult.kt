/*
 * Wraps an image source with its optional MIME type and data source as a fetch result that
 * compares and hashes by value over all three fields.
 */
package app.fetch.resource

import app.decode.DataSource
import app.decode.ImageSource

public class ImageResult(
    public val data: ImageSource,
    public val mimeType: String?,
    public val dataSource: DataSource,
) : FetchResult() {

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        return other is ImageResult &&
            data == other.data &&
            mimeType == other.mimeType &&
            dataSource == other.dataSource
    }

    /**
     * Mixes the field hashes with multiplier 31; a null MIME type adds 0.
     */
    override fun hashCode(): Int {
        var result = data.hashCode()
        result = 31 * result + (mimeType?.hashCode() ?: 0)
        result = 31 * result + dataSource.hashCode()
        return result
    }
}
