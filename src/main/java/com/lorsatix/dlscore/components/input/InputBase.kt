package com.lorsatix.dlscore.components.input

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import app.R.attr as Attr
import app.R.drawable as DrawableRes
import app.R.styleable as Styleable
import binding.InfoPanelBinding
import util.getColorFromAttr

/**
 * Base layout for input views with a label, helper texts and an input view supplied by subclasses.
 */
abstract class InputBase @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
    defStyleRes: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr, defStyleRes) {

    /**
     * Called from this class's init, before any subclass initializer or init block has run. The
     * returned view must have no parent, since it is added to the frame.
     */
    abstract fun createInputView(attrs: AttributeSet?, defStyleAttr: Int, defStyleRes: Int): View

    private var binding: InfoPanelBinding
    private val labelView: AppCompatTextView
    private val helperView: AppCompatTextView
    private val labelOptionalView: AppCompatTextView
    private val helperOptionalView: AppCompatTextView

    init {
        var labelText: String? = null
        var helperText: String? = null
        var labelOptionalText: String? = null
        var helperOptionalText: String? = null

        if (attrs != null) {
            val typedArray =
                context.theme.obtainStyledAttributes(
                    attrs,
                    Styleable.InputBase,
                    defStyleAttr,
                    defStyleRes
                )
            try {
                labelText = typedArray.getString(Styleable.InputBase_label)
                helperText = typedArray.getString(Styleable.InputBase_helper)
                labelOptionalText = typedArray.getString(Styleable.InputBase_optionalLabel)
                helperOptionalText = typedArray.getString(Styleable.InputBase_optionalHelper)
            } finally {
                typedArray.recycle()
            }
        }


        // Inflated after the attributes are read but before createInputView, so binding.frame
        // exists when the input view is added.
        binding = InfoPanelBinding.inflate(LayoutInflater.from(context), this, true)

        val inputView = createInputView(attrs, defStyleAttr, defStyleRes)
        // The label, helper and optional texts map to captionText, labelText, footerText and
        // valueText in that order.
        labelView = binding.captionText
        helperView = binding.labelText
        labelOptionalView = binding.footerText
        helperOptionalView = binding.valueText


        binding.frame.addView(inputView)

        // Only supplied attributes are applied; anything missing keeps what the layout defines.
        if (labelText != null) {
            setLabel(labelText)
        }
        if (helperText != null) {
            showHelperText(helperText)
        }
        if (labelOptionalText != null) {
            showOptionalLabelText(labelOptionalText)
        }
        if (helperOptionalText != null) {
            showOptionalHelperText(helperOptionalText)
        }
    }

    private fun clearHelperIcon() {
        // Passing 0 for every position removes all compound drawables, including the success icon.
        helperView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0)
    }

    /**
     * Hides the helper text.
     */
    fun hideHelperText() {
        // Only hides the view; the text and color stay until the next showHelperText call.
        helperView.visibility = View.GONE
    }

    /**
     * Hide the info tooltip icon at the end of the label
     * <p>
     * Hide the info tooltip icon at the end of the label.
     */
    fun hideLabelTooltip() {
        binding.image.visibility = View.GONE
    }

    /**
     * Show the helper text
     * <p>
     * Displays the helper text set using this function. The second argument allows to set a
     * different color for the text:
     * <ul>
     *   <li>NORMAL: Use the default color</li>
     *   <li>ERROR: Use the error color</li>
     *   <li>SUCCESS_WITH_ICON: Use the success color and display an icon</li>
     * </ul>
     * @param helperText the text to show
     * @param type Helper text type (Enum)
     */
    fun showHelperText(helperText: String, type: HelperTextType = HelperTextType.NORMAL) {
        helperView.visibility = View.VISIBLE

        when (type) {
            HelperTextType.NORMAL -> {
                helperView.text = helperText
                // If the theme attribute doesn't resolve, the text keeps its previous color, which
                // may be left over from an earlier ERROR or success state.
                helperView.context.getColorFromAttr(Attr.helperTextColor)?.let { helperView.setTextColor(it) }
                clearHelperIcon()
            }
            HelperTextType.SUCCESS_WITH_ICON -> {
                helperView.text = helperText
                helperView.context.getColorFromAttr(Attr.helperSuccessColor)?.let { helperView.setTextColor(it) }
                // The icon goes in the left slot; the NORMAL and ERROR branches remove it again.
                helperView.setCompoundDrawablesWithIntrinsicBounds(
                    DrawableRes.helperSuccessIcon,
                    0, 0, 0
                )
            }
            HelperTextType.ERROR -> {
                helperView.text = helperText
                helperView.context.getColorFromAttr(Attr.helperErrorColor)?.let { helperView.setTextColor(it) }
                clearHelperIcon()
            }
        }
    }

    fun showOptionalHelperText(optionalHelperText: String) {
        helperOptionalView.visibility = View.VISIBLE
        helperOptionalView.text = optionalHelperText
    }

    fun showOptionalLabelText(optionalLabelText: String) {
        labelOptionalView.visibility = View.VISIBLE
        labelOptionalView.text = optionalLabelText
    }

    /**
     * Add a label to the input text
     * <p>
     * Sets the label of the input field.
     * @param label the text of the label
     */
    fun setLabel(label: String) {
        labelView.text = label
    }

    /**
     * Set the click listener for the tooltip
     * <p>
     * This allows setting a listener to the info tooltip displayed at the end of the label.
     */
    fun setLabelTooltipClickListener(onClickListener: OnClickListener) {
        // The tooltip icon stays visible unless hideLabelTooltip is called; setting a listener
        // does not show or hide it.
        binding.image.setOnClickListener(onClickListener)
    }

    enum class HelperTextType {
        NORMAL,
        SUCCESS_WITH_ICON,
        ERROR
    }
}
