package com.lorsatix.dlscore.components.checkbox

import android.content.Context
import android.util.AttributeSet
import android.view.View

import androidx.appcompat.widget.AppCompatCheckBox

import com.google.android.material.R

import app.R.attr as Attr
import app.R.styleable as Styleable

/**
 * A custom checkbox component that extends AppCompatCheckBox.
 * Supports an additional error state, allowing developers to visually indicate an erroneous input.
 *
 * @param context Context of the view
 * @param attrs Attribute set from XML
 * @param i Default style attribute
 */
class DLSCheckbox @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, i: Int = R.attr.checkboxStyle
) : AppCompatCheckBox(context, attrs, i) {

    /**
     * This is shared by all instances and merged into the drawable state while error is set.
     */
    companion object {
        // Custom drawable state that indicates an error
        private val errorStateSet = intArrayOf(Attr.stateError)
    }

    // Tracks whether the checkbox is in error state
    private var error = false

    init {
        // Apply custom attributes defined in XML
        attrs?.let {
            val array = context.theme.obtainStyledAttributes(
                it, Styleable.DLSCheckbox, i, 0
            )
            try {
                // The current field value is the default, so a missing attribute leaves the error
                // state off.
                applyError(array.getBoolean(Styleable.DLSCheckbox_error, error))
            } finally {
                array.recycle()
            }
        }
    }

    /**
     * Updates the internal error state and triggers a refresh of the drawable state.
     *
     * @param isError Boolean representing the new error state.
     */
    private fun applyError(isError: Boolean) {
        // An unchanged state skips the drawable refresh.
        if (error == isError) return
        error = isError
        refreshDrawableState()
    }

    /**
     * Adds the error state to the checkbox's drawable state when error is enabled.
     *
     * @param extraSpace Extra space needed for the state array
     * @return Updated array of drawable states
     */
    override fun onCreateDrawableState(extraSpace: Int): IntArray {
        // The extra slot reserves room for the error state; without it, mergeDrawableStates could
        // run past the end of the array.
        val drawableState = super.onCreateDrawableState(extraSpace + 1)
        if (error) {
            View.mergeDrawableStates(drawableState, errorStateSet)
        }
        return drawableState
    }

    /**
     * Sets or clears the error state.
     *
     * @param isError Whether to show the checkbox in error state.
     */
    fun setError(isError: Boolean) {
        applyError(isError)
    }
}
