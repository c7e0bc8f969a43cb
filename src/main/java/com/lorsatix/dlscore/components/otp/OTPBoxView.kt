/*
 * Draws one cell of the code field: a centered text view whose box background reflects a BoxState
 * and which either shows its digit or masks it. The parent calls setOTPBoxBackground,
 * setOTPTextColor and setText, and displayOTP chooses between showing and masking.
 */
package com.lorsatix.dlscore.components.otp

import android.annotation.SuppressLint
import android.content.Context
import android.content.res.TypedArray
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.Gravity
import android.widget.FrameLayout
import android.widget.TextView
import androidx.annotation.AttrRes
import androidx.annotation.ColorInt
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import androidx.core.widget.TextViewCompat
import app.R.attr as Attr
import app.R.drawable as DrawableRes
import app.R.style as Style
import app.R.styleable as Styleable
import util.getColorFromAttr as resolveColorAttr

@SuppressLint("CustomViewStyleable")
class OTPBoxView : FrameLayout {
    enum class BoxState {
        ACTIVE, INACTIVE, ERROR, ERROR_INACTIVE, DISABLED
    }

    private lateinit var textView: TextView
    private var backgroundDrawable: Drawable? = null

    @ColorInt
    private var emptyColor = 0
    /**
     * Read from the otpView styleable at construction and changed later by the parent; it takes
     * effect on the next setText.
     */
    internal var displayOTP: Boolean = false
        set

    constructor(
        context: Context,
        attrs: AttributeSet? = null,
        @AttrRes defStyleAttr: Int = Attr.otpViewStyle
    ) : super(context, attrs, defStyleAttr) {
        // The text view and drawables are set up whether or not attrs is null. textView is
        // lateinit.
        attrs.let {
            context.obtainStyledAttributes(it, Styleable.otpView, defStyleAttr, 0).apply {
                initViews(this)
                recycle()
            }
            // Loaded once per box and reused for every masked digit.
            backgroundDrawable = ContextCompat.getDrawable(
                context,
                DrawableRes.otpBoxHiddenDigit
            )
            emptyColor = ResourcesCompat.getColor(context.resources, android.R.color.transparent, null)
        }
    }

    private fun initViews(typedArray: TypedArray) {
        displayOTP = typedArray.getBoolean(Styleable.otpView_displayOtp, false)
        val frameParams = LayoutParams(
            LayoutParams.MATCH_PARENT,
            LayoutParams.MATCH_PARENT
        )
        frameParams.gravity = Gravity.CENTER
        textView = TextView(context)
        textView.gravity = Gravity.CENTER
        TextViewCompat.setTextAppearance(textView, Style.otpBoxTextAppearance)
        addView(textView, frameParams)
    }

    /**
     * DISABLED is the only state left for the else branch.
     */
    internal fun setOTPBoxBackground(state: BoxState) {
        val drawableId = when (state) {
            BoxState.ACTIVE -> { DrawableRes.otpBoxActive }
            BoxState.ERROR -> { DrawableRes.otpBoxError }
            BoxState.ERROR_INACTIVE -> { DrawableRes.otpBoxErrorInactive }
            BoxState.INACTIVE -> { DrawableRes.otpBoxInactive }
            else -> { DrawableRes.otpBoxDisabled }
        }
        setBackgroundResource(drawableId)
    }

    internal fun setOTPTextColor(state: BoxState) {
        // Only DISABLED switches to the disabled text color; every other state uses the normal
        // one.
        val attr =  if (state == BoxState.DISABLED) Attr.otpDisabledTextColor else Attr.otpTextColor
        context.resolveColorAttr(attr)?.let {
            textView.setTextColor(it)
        }
    }

    internal fun setText(boxText: String) {
        // Shown mode writes the digit. Masked mode never writes text: a box holding a digit gets
        // the masked drawable, so "7" appears as that drawable while an empty box shows nothing.
        if (displayOTP) {
            textView.setBackgroundResource(emptyColor)
            textView.text = boxText
        } else {
            textView.text = ""
            if (boxText == "") {
                textView.setBackgroundResource(emptyColor)
            } else {
                textView.background = backgroundDrawable
            }
        }
    }
}
