package ui.shadow

import androidx.compose.ui.graphics.drawscope.ContentDrawScope
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.LayoutDirection

class DrawScope : Density {
    var drawBlock: DrawBlock? = null

    /**
     * Starts as EmptyDrawCacheParams; density, size and direction read from it until replaced.
     */
    var delegate: DrawCacheParams = EmptyDrawCacheParams

    /**
     * Layout direction taken from [delegate].
     */
    val layoutDirection: LayoutDirection get() = delegate.layoutDirection

    /**
     * Density taken from [delegate].
     */
    override val density: Float get() = delegate.density.density

    /**
     * Size taken from [delegate].
     */
    val size: Long
        get() = delegate.size

    /**
     * Creates a [DrawBlock] for [block] and stores it as [drawBlock].
     */
    fun updateDrawBlock(block: ContentDrawScope.() -> Unit): DrawBlock {
        // Each call replaces the stored drawBlock; the previous one is no longer kept.
        return DrawBlock(block).also {
            drawBlock = it
        }
    }

    override val fontScale: Float
        get() = delegate.density.fontScale
}
