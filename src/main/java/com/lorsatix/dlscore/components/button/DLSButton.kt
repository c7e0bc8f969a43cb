package com.lorsatix.dlscore.components.button

import android.content.Context
import android.util.AttributeSet

import com.google.android.material.R
import com.google.android.material.button.MaterialButton

import utils.ClickThrottleListener

/**
 * A custom button component that extends [MaterialButton] and wraps its click listeners
 * in a [ClickThrottleListener].
 *
 * @param context The context in which the button is used.
 * @param attrs The attribute set from XML.
 * @param defStyleAttr The default style to apply, defaulting to `R.attr.materialButtonStyle`.
 */
class DLSButton @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = R.attr.materialButtonStyle
) : MaterialButton(context, attrs, defStyleAttr) {

    init {
        // Removes additional font padding.
        includeFontPadding = false
    }

    /**
     * Wraps the provided [listener] with a [ClickThrottleListener]; a null listener is ignored.
     *
     * @param listener The original click listener.
     */
    override fun setOnClickListener(listener: OnClickListener?) {
        // A null listener is dropped, so passing null does not clear a listener set earlier.
        listener?.let {
            // Each call wraps the new listener in a fresh ClickThrottleListener.
            super.setOnClickListener(ClickThrottleListener(it))
        }
    }

}
