/*
 * A FrameLayout that inflates a button-panel binding into itself and puts two text properties over
 * its views. title reads and writes the subtitle view. message reads the title view, and a changed
 * value goes through setAlertMessage, which also shows that view and restyles the subtitle. Both
 * properties can be set from XML, and the init block applies them once the binding exists.
 */
package com.lorsatix.dlscore.components.alert

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import androidx.core.widget.TextViewCompat
import binding.ButtonPanelBinding
import app.R.attr as Attr
import app.R.style as Style
import app.R.styleable as Styleable
import util.AttrResolver

class DLSAlert @kotlin.jvm.JvmOverloads constructor(
        context: Context, attrs: AttributeSet? = null, defStyle: Int = 0, defStyleRes : Int = 0) : FrameLayout(context, attrs, defStyle, defStyleRes) {

    /**
     * Inflated with attachToRoot true, so the panel's views become children of this layout. It
     * must be created before the init block runs, because the setters use it.
     */
    private val binding: ButtonPanelBinding = ButtonPanelBinding.inflate(LayoutInflater.from(context), this, true)

    var title : String
    get() = binding.subtitle.text.toString()
    set(value) {
        if(value != title)
            binding.subtitle.text = value
    }
    var message : String
    get() = binding.title.text.toString()
    set(value) {
        // A value equal to the current text skips setAlertMessage, which leaves visibility and
        // subtitle styling untouched.
        if(value != message)
            setAlertMessage(value)
    }

    init {
        attrs?.let {
            // Attributes are read only when attrs is non-null. defStyle is the default style
            // attribute, and no default style resource is passed.
            context.theme.obtainStyledAttributes(attrs, Styleable.DLSAlert, defStyle, 0).apply {
                try {
                    getString(Styleable.DLSAlert_title)?.let { title = it }
                    getString(Styleable.DLSAlert_message)?.let { message = it }
                } finally {
                    recycle()
                }
            }
        }
    }


    /**
     * Besides setting the text, this recolors the subtitle from alertTitleColor when that
     * resolves, then applies the alertTitle text appearance to the subtitle.
     */
    private fun setAlertMessage(message: String) {
        binding.title.visibility = View.VISIBLE
        binding.title.text = message
        AttrResolver.resolveColor(context, Attr.alertTitleColor)?.let { colorInt ->
            binding.subtitle.setTextColor(colorInt)
        }
        TextViewCompat.setTextAppearance(binding.subtitle, Style.alertTitle)
    }

}
