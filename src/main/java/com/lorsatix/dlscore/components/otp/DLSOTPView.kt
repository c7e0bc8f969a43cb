/*
 * Builds a one-time-code field from a row of box views with an edit text laid over them that takes
 * the actual typing and shows no text itself. Input passes a digit filter and a length filter, and
 * a text watcher then notifies the listener, copies each character into its box and moves the
 * highlight to the next empty box. A state field decides the background and text color of every
 * box and the color of the helper text. setupViews must finish during construction before any
 * other member runs, since the edit text and helper view are lateinit. showOtp, reset and
 * setEnabled set the state and then rewrite the text, which runs the watcher again.
 */
package com.lorsatix.dlscore.components.otp

import android.content.Context
import android.content.res.TypedArray
import android.text.Editable
import android.text.InputFilter
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.Gravity
import android.widget.FrameLayout
import androidx.annotation.AttrRes
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.core.widget.TextViewCompat
import app.R.attr as Attr
import app.R.dimen as Dimens
import app.R.id as Ids
import app.R.style as Style
import app.R.styleable as Styleable
import util.getColorFromAttr as resolveColorAttr
import java.util.regex.Pattern

class DLSOTPView : LinearLayoutCompat {

    companion object {
        const val DEFAULT_LENGTH = 6
        const val REGEX = "[1234567890]*"
        private const val ERROR = -1
        private const val DISABLE = 0
        private const val FOCUS = 1
    }
    /**
     * Filled in order by setupViews, one box per position; box i shows character i of the typed
     * text.
     */
    private val boxes = arrayListOf<OTPBoxView>()
    private lateinit var _helperEditText: OTPHelperEditText
    private lateinit var helperTextView: AppCompatTextView
    /**
     * Read by setFocus and updateTextColor; starts as FOCUS and changes only through setState.
     */
    private var state = FOCUS
    private var length = DEFAULT_LENGTH

    private var otpListener: OtpListener? = null

    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, Attr.otpViewStyle)

    constructor(context: Context, attrs: AttributeSet?, @AttrRes defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        orientation = VERTICAL
        // Child views are built whether or not attrs is null. The other members assume setupViews
        // has run and its lateinit views exist.
        attrs.let {
            context.obtainStyledAttributes(
                it, Styleable.otpView, defStyleAttr, 0
            ).apply {
                setupViews(this, it)
                recycle()
            }
        }
    }

    fun getOtpListener(): OtpListener? {
        return otpListener
    }

    fun getLength(): Int {
        return length
    }

    /**
     * A new filter object is built on each read; setupViews puts it before the length filter, so a
     * chunk holding a non-digit is dropped before any length limit applies.
     */
    private val filter: InputFilter
        get() = InputFilter { source, start, end, _, _, _ ->
            filterDigits(source, start, end)
        }

    // Rejects the whole input as soon as one character is not a digit
    private fun filterDigits(source: CharSequence, start: Int, end: Int): CharSequence? {
        // Returning null keeps the source unchanged under the InputFilter contract, while an empty
        // string drops it, so pasting "12a4" inserts nothing and "1234" goes in whole.
        for (i in start until end) {
            // The pattern is compiled for each character and matched against that single
            // character, so only 0 through 9 pass.
            if (!Pattern.compile(REGEX).matcher(source[i].toString()).matches()) {
                return ""
            }
        }
        return null
    }

    /**
     * Reads the edit text, which holds the real code whatever the boxes display.
     */
    val otp: String?
        get() = _helperEditText.text?.toString()

    private fun addHelperText(helper: String?) {
        val params = LayoutParams(
            LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT
        )
        params.leftMargin = getDimensionPx(Dimens.otpBoxMargin).toInt()
        helperTextView = AppCompatTextView(context).apply {
            id = Ids.otpHelperText
            TextViewCompat.setTextAppearance(this, Style.otpHelperTextAppearance)
            layoutParams = params
            helper?.let { text = it }
        }
        addView(helperTextView)
    }

    private fun setupViews(typedArray: TypedArray, attrs: AttributeSet?) {
        length = typedArray.getInt(Styleable.otpView_length, DEFAULT_LENGTH)
        // A zero or negative length stops construction with an exception.
        if (length <= 0) {
            throw error("Invalid length !!!!")
        }
        // Each box size and margin falls back to a dimension resource when its attribute is unset;
        // the bottom margin has its own default resource instead of the shared margin.
        val boxDimensionWidth = typedArray.getDimension(
            Styleable.otpView_boxWidth, getDimensionPx(Dimens.otpBoxWidth)
        ).toInt()
        val boxDimensionHeight = typedArray.getDimension(
            Styleable.otpView_boxHeight, getDimensionPx(Dimens.otpBoxHeight)
        ).toInt()
        val margin = getDimensionPx(Dimens.otpBoxMargin)
        val startMargin = typedArray.getDimension(
            Styleable.otpView_boxMarginStart, margin
        ).toInt()
        val endMargin = typedArray.getDimension(Styleable.otpView_boxMarginEnd, margin).toInt()
        val topMargin = typedArray.getDimension(Styleable.otpView_boxMarginTop, margin).toInt()
        val bottomMargin = typedArray.getDimension(
            Styleable.otpView_boxMarginBottom, getDimensionPx(Dimens.otpBoxMarginBottom)
        ).toInt()
        val helper = typedArray.getString(Styleable.otpView_helperText)
        val params = LayoutParams(
            boxDimensionWidth, boxDimensionHeight
        )
        params.setMargins(startMargin, topMargin, endMargin, bottomMargin)
        val helperEditTextParams = LayoutParams(
            LayoutParams.MATCH_PARENT,
            LayoutParams.MATCH_PARENT
        )
        helperEditTextParams.gravity = Gravity.CENTER
        // The edit text fills the whole frame over the boxes, so touches on the row reach it and
        // keyboard input lands in it.
        _helperEditText = OTPHelperEditText(context).apply {
            id = Ids.otpHelperEditText
            // With length 6, pasting "1234567" passes the digit filter, and LengthFilter then
            // keeps only as many characters as fit within 6.
            filters = arrayOf(filter, InputFilter.LengthFilter(length))
            setTextWatcher(this)
        }
        val linearLayoutCompat = LinearLayoutCompat(context)
        val linearLayoutCompatParams = LayoutParams(
            LayoutParams.MATCH_PARENT,
            LayoutParams.WRAP_CONTENT
        )
        for (position in 0 until length) {
            // Each box gets the same attrs, so displayOtp and the other otpView attributes set on
            // this view apply to every box.
            val otpBoxView = OTPBoxView(context, attrs)
            otpBoxView.setOTPBoxBackground(OTPBoxView.BoxState.INACTIVE)
            otpBoxView.tag = "OTPBoxView$position"
            linearLayoutCompat.addView(otpBoxView, position, params)
            boxes.add(otpBoxView)
        }
        // Comes after the boxes exist, because setting text runs the watcher, which writes into
        // the boxes; the helper view is not touched by it.
        _helperEditText.setText("")
        val linearLayoutCompatParams2 = LayoutParams(
            LayoutParams.MATCH_PARENT,
            LayoutParams.WRAP_CONTENT
        )
        val frameLayout = FrameLayout(context) /* Frame layout for overlapping views */
        // The box row is added first and the edit text second, so the edit text sits on top.
        frameLayout.addView(linearLayoutCompat, linearLayoutCompatParams)
        frameLayout.addView(_helperEditText, helperEditTextParams)
        addView(frameLayout, linearLayoutCompatParams2)
        // The helper view must exist before reset, since reset sets its color and clears it.
        addHelperText(helper)
        reset()
    }

    private fun getDimensionPx(res: Int): Float {
        return context.resources.getDimension(res)
    }

    /**
     * Passing length matches no index in setFocus's loop, so every box gets its unfocused look and
     * only the last box's background shows the state. Every caller then sets the text, and the
     * watcher moves the highlight to the real position.
     */
    private fun setState(mState: Int) {
        state = mState
        setFocus(length)
        updateTextColor()
    }

    /**
     * With 4 digits typed into 6 boxes under FOCUS, box 4 turns ACTIVE and the rest INACTIVE;
     * under DISABLE every box becomes DISABLED.
     */
    private fun setFocus(boxNumber: Int) {
        for (position in boxes.indices) {
            val state = if (position == boxNumber) {
                when (state) {
                    ERROR -> OTPBoxView.BoxState.ERROR
                    FOCUS -> OTPBoxView.BoxState.ACTIVE
                    else -> OTPBoxView.BoxState.DISABLED
                }
            } else {
                when (state) {
                    ERROR -> OTPBoxView.BoxState.ERROR_INACTIVE
                    DISABLE -> OTPBoxView.BoxState.DISABLED
                    else -> OTPBoxView.BoxState.INACTIVE
                }
            }
            boxes[position].setOTPBoxBackground(state)
            boxes[position].setOTPTextColor(state)
        }
        // A full code puts boxNumber one past the last index, so the last box still gets the
        // focused, error or disabled background. Its text color stays as the loop set it.
        if (boxNumber == boxes.size) {
            boxes.last().setOTPBoxBackground(
                when (state) {
                    ERROR -> OTPBoxView.BoxState.ERROR
                    FOCUS -> OTPBoxView.BoxState.ACTIVE
                    else -> OTPBoxView.BoxState.DISABLED
                }
            )
        }
    }

    /**
     * With value "12" and six boxes, boxes 0 and 1 get "1" and "2" and boxes 2 to 5 get empty
     * text.
     */
    private fun setOTPBoxes(value: String) {
        for (boxNo in boxes.indices) {
            if (boxNo < value.length) {
                boxes[boxNo].setText(value[boxNo].toString())
            } else {
                boxes[boxNo].setText("")
            }
        }
    }

    private fun setTextWatcher(et: OTPHelperEditText?) {
        et?.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(
                s: CharSequence?,
                start: Int,
                count: Int,
                after: Int
            ) {
            }

            override fun onTextChanged(
                s: CharSequence,
                start: Int,
                before: Int,
                count: Int
            ) {
                // The listener hears the full current text before the boxes are redrawn.
                otpListener?.onOTPChange(s.toString(), this@DLSOTPView)
                setOTPBoxes(s.toString())
                // Highlights the next empty box, for example index 3 after three digits.
                setFocus(s.length)
            }

            override fun afterTextChanged(s: Editable?) {
            }
        })
    }

    /**
     * A null flag leaves each box's mode unchanged, but the boxes are still redrawn from the
     * current code, so a mode change shows at once.
     */
    private fun setDisplayOtp(displayOtp: Boolean?) {
        displayOtp?.let {
            for (otpBoxView in boxes) {
                otpBoxView.displayOTP = displayOtp
            }
        }
        otp?.let { setOTPBoxes(it) }
    }

    /**
     * Disabling sets the state first and then rewrites the same text so the watcher repaints the
     * boxes in disabled colors. Enabling goes through showOtp, which restores the focus state.
     */
    private fun applyEnabled(enabled: Boolean) {
        if (enabled) {
            showOtp()
        } else {
            setState(DISABLE)
            _helperEditText.setText(otp)
        }
        _helperEditText.isEnabled = enabled
    }

    private fun updateTextColor() {
        // If the attribute does not resolve to a color, the helper text keeps its previous color.
        val attr = if (state == ERROR) Attr.otpErrorTextColor else Attr.otpHelperTextColor
        context.resolveColorAttr(attr)?.let {
            helperTextView.setTextColor(it)
        }
    }

    interface OtpListener {
        fun onOTPChange(value: String?, view: DLSOTPView)
    }

    fun setOtpListener(listener: OtpListener?) {
        otpListener = listener
    }

    /**
     * Keeps the typed code but clears the helper text and redraws the boxes in the focus state.
     */
    fun showOtp() {
        setState(FOCUS)
        _helperEditText.setText(otp)
        helperTextView.setText("")
    }

    fun setHelperText(text: String) {
        // An empty string is ignored, so this cannot clear the helper text; reset and showOtp do.
        if (text.isNotEmpty()) {
            helperTextView.text = text
        }
    }

    /**
     * The watcher reports the emptied value to the listener.
     */
    fun reset() {
        setState(FOCUS)
        _helperEditText.setText("")
        helperTextView.setText("")
    }

    /**
     * The edit text is enabled or disabled along with this view, so typing follows the view's
     * enabled flag.
     */
    override fun setEnabled(enabled: Boolean) {
        super.setEnabled(enabled)
        applyEnabled(enabled)
    }

    /**
     * Hiding sets displayOTP to false on every box, so each box masks its digit.
     */
    fun setHidden(hideOtp: Boolean) {
        setDisplayOtp(!hideOtp)
    }
}
