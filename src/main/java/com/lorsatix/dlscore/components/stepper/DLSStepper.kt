/*
 * Progress view that shows a title, a subtitle, a progress bar and an "n/total" label for a
 * multi-step flow. Step state lives in currentStepValue and totalSteps. Both setters reject
 * invalid input and then call updateProgress, which derives the bar percentage and the label from
 * the two values. XML attributes are applied in init. Kotlin runs property initializers and init
 * blocks in declaration order, so init runs after binding and currentStepValue are ready.
 */
package com.lorsatix.dlscore.components.stepper

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import androidx.constraintlayout.widget.ConstraintLayout
import binding.ProgressBinding
import app.R.styleable as Styleable

class DLSStepper @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
    defStyleRes: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr, defStyleRes) {

    private val binding: ProgressBinding = ProgressBinding.inflate(LayoutInflater.from(context), this, true)

    /**
     * Backing value for currentStep. It stays 0 until a valid step is set, and shrinking
     * totalSteps clamps it.
     */
    private var currentStepValue: Int = 0

    var title: String?
        get() {
            return binding.statusText.text.toString()
        }
        set(value) {
            if (value != this.title) {
                binding.statusText.text = value
            }
        }

    var subTitle: String?
        get() {
            return binding.valueText.text.toString()
        }
        set(value) {
            if (value != this.subTitle) {
                binding.valueText.text = value
            }
        }

    var totalSteps: Int = 0
        set(value) {
            if (value > 0) {
                field = value
                // Shrinking the total clamps the current step, so step 5 becomes step 3 when
                // totalSteps is set to 3. Values of 0 or below are ignored entirely.
                currentStepValue = minOf(currentStepValue, value)
                updateProgress()
            }

        }

    var currentStep: Int
        get() = currentStepValue
        set(value) {
            // Out-of-range steps, including 0, are ignored. While totalSteps is still 0 the range
            // is empty, so totalSteps has to be set first.
            if (value in 1..totalSteps) {
                currentStepValue = value

                updateProgress()
            }
        }

    var direction: Int
        get() = binding.progress.indicatorDirection
        set(value) {
            if (value != this.direction && value in 0..1) {
                binding.progress.indicatorDirection = value
            }

        }

    @SuppressLint("SetTextI18n")
    private fun updateProgress() {
        // The integer percentage is truncated: step 3 of 8 gives 3/8*100 = 37.5, so 37. Every
        // caller reaches this only after totalSteps is positive.
        val progress = (currentStep.toFloat() / totalSteps.toFloat() * 100).toInt()
        binding.progress.setProgressCompat(progress, true)

        binding.labelText.text = "$currentStep/$totalSteps"
    }

    init {
        attrs?.let {
            val typedArray = context.theme.obtainStyledAttributes(
                it, Styleable.DLSStepper, defStyleAttr, 0
            )
            try {
                val title = typedArray.getString(Styleable.DLSStepper_title)
                val subTitle = typedArray.getString(Styleable.DLSStepper_subTitle)
                val steps = typedArray.getInt(Styleable.DLSStepper_totalSteps, 0)
                val currentStep = typedArray.getInt(Styleable.DLSStepper_currentStep, 0)
                val direction = typedArray.getInt(Styleable.DLSStepper_direction, 0)

                this.title = title
                this.subTitle = subTitle
                this.direction = direction
                // Steps are applied only when the attribute gives a positive total. The total is
                // set before the current step because the currentStep setter checks against
                // totalSteps.
                if (steps > 0) {
                    this.totalSteps = steps
                    this.currentStep = currentStep
                    updateProgress()
                }
            } finally {
                typedArray.recycle()
            }
        }
    }

    companion object
}
