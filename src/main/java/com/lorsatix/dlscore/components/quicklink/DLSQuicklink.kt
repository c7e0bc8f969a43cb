/*
 * Compound view that inflates a text-and-image layout into itself and exposes the label, icon and
 * badge as properties read from and written to the inflated child views. The constructor reads the
 * same three values from XML attributes and passes them through those property setters, so XML and
 * code share one path. Each setter compares against its getter first and skips the view update
 * when nothing changed. Click listeners set on this view go to the inner container instead.
 */
package com.lorsatix.dlscore.components.quicklink

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import binding.FrameTextBinding
import app.R.styleable as Styleable

class DLSQuicklink @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
    defStyleRes: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    /**
     * Assigned at the start of init, before anything reads it. Every accessor below dereferences
     * it with !!, so the properties work only after inflation.
     */
    private var binding: FrameTextBinding? = null

    init {
        binding = FrameTextBinding.inflate(LayoutInflater.from(context), this, true)

        attrs?.let {
            val typedArray = context.theme.obtainStyledAttributes(
                it, Styleable.DLSQuicklink, defStyleAttr, 0
            )
            // recycle runs in finally so the TypedArray is released even if a getter throws.
            // Attributes left unset return null and keep the layout's defaults.
            try {
                val text = typedArray.getString(Styleable.DLSQuicklink_label)
                text?.let {
                    label = it
                }
                val image = typedArray.getDrawable(Styleable.DLSQuicklink_icon)
                image?.let {
                    icon = it
                }
                val badge = typedArray.getString(Styleable.DLSQuicklink_badge)
                badge?.let {
                    this.badge = it
                }
            } finally {
                typedArray.recycle()
            }
        }
    }

    private fun setQuicklinkBadge(badge: String) {
        // The badge view is made visible whenever a badge is written, so a hidden badge appears
        // once one is set.
        binding!!.titleText.visibility = View.VISIBLE
        binding!!.titleText.text = badge
    }

    private fun setQuicklinkIcon(icon: Drawable?) {
        binding!!.image.setImageDrawable(icon)
    }


    var icon: Drawable?
        get() {
            return binding!!.image.drawable
        }
        set(value) {
            if (value != this.icon) {
                setQuicklinkIcon(value)
            }
        }

    var label: String
        get() {
            return binding!!.subtitleText.text.toString()
        }
        set(value) {
            if (value != this.label) {
                binding!!.subtitleText.text = value
            }
        }

    var badge: String
        get() {
            return binding!!.titleText.text.toString()
        }
        set(value) {
            // A badge equal to the current text returns early, so in that case the badge view's
            // visibility is left as it is.
            if (value != this.badge) {
                setQuicklinkBadge(value)
            }
        }

    // Clicks are handled by the inner container view
    @SuppressLint("ClickableViewAccessibility")
    override fun setOnClickListener(l: OnClickListener?) {
        // A null listener is ignored rather than clearing the container's current listener.
        l?.let {
            binding!!.container.setOnClickListener(l)
        }
    }

}
