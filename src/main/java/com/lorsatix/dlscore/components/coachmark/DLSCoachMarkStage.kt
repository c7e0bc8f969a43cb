package com.lorsatix.dlscore.components.coachmark

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.widget.FrameLayout

/**
 * Class to create DLSCoachMarkStage.
 * Uses lazy handling for android.graphics.Bitmap for memory optimization.
 */
@SuppressLint("ViewConstructor")
internal class DLSCoachMarkStage : FrameLayout {

    /**
     * lateinit, so reading either lazy before prepare() has run throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var baseBitmapLazy: Lazy<Bitmap>
    private lateinit var layerLazy: Lazy<Canvas>
    private lateinit var paint: Paint


    /**
     * Protected constructor to prevent from direct instantiation
     */
    protected constructor(context: Context) : super(context) { setWillNotDraw(false) }

    /**
     * Override onDraw to paint canvas
     */
    override fun onDraw(canvas: Canvas) {
        // Each call replaces both lazies and the paint, so the next access allocates a new bitmap
        // and canvas sized to the current width and height.
        prepare()

        // Draw dimming layer
        drawOverlay()

        // Draw the final output from layer
        val bitmap = baseBitmap
        // A null paint draws the bitmap as is, with no filtering or alpha change.
        canvas?.drawBitmap(bitmap, 0f, 0f, null)

        super.onDraw(canvas)
    }

    /**
     * Lazy base bitmap and clean previously created instance of layer canvas
     */
    private fun prepare() {
        baseBitmapLazy =lazy<Bitmap> {
            // ARGB_8888 takes 4 bytes per pixel, e.g. 1080x1920 is about 8.3 MB, allocated only
            // when first read.
            Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        }

        layerLazy = lazy<Canvas> {
            // This canvas draws into baseBitmap, so reading the layer also creates the bitmap.
            Canvas(baseBitmap)
        }
        paint = Paint(Paint.FILTER_BITMAP_FLAG or Paint.DITHER_FLAG)
    }

    /**
     * Draw dimming layer
     */
    private fun drawOverlay() {
        layer.drawRect(Rect(0, 0, width, height), paint)
    }

    /**
     * Get base bitmap of this stage
     * @throws UninitializedPropertyAccessException if stage is not prepared
     */
    private val baseBitmap:Bitmap
        get() = baseBitmapLazy.value

    /**
     * Get canvas of this stage
     * @throws UninitializedPropertyAccessException if stage is not prepared
     */
    private val layer:Canvas
        get() = layerLazy.value

    /**
     * Builder of DLSCoachMarkStage
     */
    abstract class Builder

    fun getBuilder(): Builder? {
        return null
    }
}
