/*
 * A layout that inflates a row and attaches it to itself, showing an empty state made of a title,
 * a description and an optional illustration. Attributes read in init go through the same
 * properties that callers set later. Each property reads its value back from the bound view, so
 * the views themselves are the only state. The title is written to `subtitleText` and the
 * description to `titleText`.
 */
package com.lorsatix.dlscore.components.emptystate

import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import androidx.core.content.ContextCompat
import app.R.styleable as Styleable
import binding.ButtonRowBinding
import util.resolve

class DLSEmptyState @JvmOverloads constructor (
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
    defStyleRes: Int = 0
) : FrameLayout(context, attrs, defStyleAttr, defStyleRes) {

    /**
     * This must be declared above the init block, because initializers run in order and init
     * already writes to the views through the properties.
     */
    private val binding: ButtonRowBinding = ButtonRowBinding.inflate(LayoutInflater.from(context), this, true)
    init {
        if (attrs != null) {
            // Passing 0 as the style resource means only the XML attributes, the theme and
            // `defStyleAttr` supply values here.
            val typedArray = context.theme.obtainStyledAttributes(
                attrs,
                Styleable.DLSEmptyState,
                defStyleAttr,
                0
            )
            try {
                typedArray.getString(Styleable.DLSEmptyState_title)?.let {
                    // The attribute string passes through `resolve()` before it is shown.
                    title = it.resolve()
                }

                typedArray.getString(Styleable.DLSEmptyState_description)?.let {
                    description = it.resolve()
                }

                // With no illustration attribute, the image view keeps the visibility its layout
                // gives it.
                typedArray.getDrawable(Styleable.DLSEmptyState_illustration)?.let {
                    illustration = it
                }
            } finally {
                // Recycling in `finally` releases the array even when a read throws.
                typedArray.recycle()
            }
        }
    }

    var title : String
        get() = binding.subtitleText.text.toString()
        set(value) {
            // The setter compares against the text now shown, so assigning the same string writes
            // nothing.
            if (value != title) {
                setEmptystateTitle(value)
            }
        }

    private fun setEmptystateTitle(title: String){
        binding.subtitleText.text = title
    }

    var description : String
        get() = binding.titleText.text.toString()
        set(value) {
            if (value != description) {
                setEmptystateDescription(value)
            }
        }

    private fun setEmptystateDescription(description: String){
        binding.titleText.text = description
    }

    var illustration : Drawable?
        get() = binding.image.drawable
        set(value) {
            // If the image has no drawable and null is assigned, the values are equal and nothing
            // runs, so the view's visibility is left as it is.
            if (value != illustration) {
                setEmptystateIllustration(value)
            }
        }

    private fun setEmptystateIllustration(illustration: Drawable?){
        // Null hides the view and clears its drawable, so the getter returns null afterwards.
        if (illustration != null) {
            binding.image.visibility = VISIBLE
            binding.image.setImageDrawable(illustration)
        } else {
            binding.image.visibility = GONE
            binding.image.setImageDrawable(null)
        }
    }
    /**
     * This skips the comparison in the `illustration` setter, so the drawable is always applied,
     * and a null result from the lookup hides the image.
     */
    fun setImage(drawableResId: Int){
        this.setEmptystateIllustration(ContextCompat.getDrawable(context, drawableResId))

    }
}
