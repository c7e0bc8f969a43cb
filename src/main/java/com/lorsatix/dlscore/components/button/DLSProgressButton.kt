package com.lorsatix.dlscore.components.button

import android.content.Context
import android.content.res.ColorStateList
import android.util.AttributeSet
import android.view.Gravity
import android.view.ViewGroup
import android.widget.FrameLayout

import androidx.annotation.RawRes
import androidx.annotation.StringRes
import androidx.core.content.ContextCompat
import androidx.core.view.ViewCompat

import com.airbnb.lottie.LottieAnimationView
import com.airbnb.lottie.LottieDrawable
import com.google.android.material.R
import com.google.android.material.shape.CornerFamily
import com.google.android.material.shape.MaterialShapeDrawable
import com.google.android.material.shape.ShapeAppearanceModel

import app.R.attr as Attr
import app.R.color as Color
import app.R.dimen as Dimens
import app.R.id as Ids
import app.R.styleable as Styleable

import utils.attr2RawRes

/**
 * A button component that displays a progress indicator (Lottie animation)
 * in place of the button while loading.
 *
 * @param context Context
 * @param set AttributeSet
 * @param i Default style
 */
class DLSProgressButton @JvmOverloads constructor(
    context: Context, set: AttributeSet? = null, i: Int = R.attr.materialButtonStyle
) : FrameLayout(context, set, i) {

    // Internal loading state
    private var loading = false

    // Underlying DLSButton instance
    private val button: DLSButton = DLSButton(context, set, i)

    // Animation view for loading spinner
    private val animationView: LottieAnimationView = LottieAnimationView(context)

    /**
     * button and animationView are declared above this block, so they are already created when
     * initAttributes uses them.
     */
    init {
        // Parse custom XML attributes (loading state, animation resource)
        initAttributes(set, i)
    }

    /**
     * Reads the loading state and the animation resource from XML
     * and sets up the view components accordingly.
     */
    private fun initAttributes(attrs: AttributeSet?, i: Int) {
        val isLoading: Boolean
        var animation = 0

        if (attrs != null) {
            val array = context.theme.obtainStyledAttributes(
                attrs, Styleable.DLSProgressButton, i, 0
            )
            try {
                isLoading = array.getBoolean(Styleable.DLSProgressButton_loading, false)
                animation = array.getResourceId(Styleable.DLSProgressButton_animation, 0)
            } finally {
                array.recycle()
            }
        } else {
            isLoading = false
        }

        // The background is built from the inner button's tint and stroke, which come from the
        // same XML attributes and style as this container.
        setupBackground()
        setupButton()
        // The animation view is added after the button, so it is drawn on top.
        addView(button)
        addView(animationView)

        // An animation of 0 means the theme attribute supplies the animation.
        setAnimation(animation)
        if (isLoading) showLoading()
    }

    /**
     * Sets up and initializes the underlying DLSButton.
     */
    private fun setupButton() {
        button.id = Ids.progressButtonButton
        button.layoutParams = LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            button.context.resources.getDimensionPixelSize(Dimens.progressButtonHeight)
        )
    }

    /**
     * Applies background and tint to the container view based on button's attributes.
     */
    private fun setupBackground() {
        setPadding(0, 0, 0, 0)

        val primaryColor = ContextCompat.getColor(context, Color.progressButtonBackground)
        // The pressed-state color of the button's tint becomes the container fill; primaryColor is
        // used when there is no tint or no matching state.
        val color = button.backgroundTintList?.getColorForState(
            intArrayOf(android.R.attr.state_pressed), primaryColor
        ) ?: primaryColor

        val radius = context.resources.getDimensionPixelSize(Dimens.progressButtonCornerRadius).toFloat()
        val appearance = ShapeAppearanceModel().toBuilder().setAllCorners(CornerFamily.ROUNDED, radius).build()

        val materialDrawable = MaterialShapeDrawable(appearance).apply {
            fillColor = ColorStateList.valueOf(color)
            strokeColor = button.strokeColor
            strokeWidth = button.strokeWidth.toFloat()
        }

        ViewCompat.setBackground(this, materialDrawable)
    }

    /**
     * Toggles loading state and corresponding visibility of views.
     */
    private fun toggleLoading() {
        val target = if (!loading) {
            // INVISIBLE rather than GONE keeps the button's space, so the container does not
            // change size while loading.
            button.visibility = INVISIBLE
            animationView.playAnimation()
            animationView
        } else {
            animationView.cancelAnimation()
            animationView.visibility = GONE
            button
        }
        target.visibility = VISIBLE
        // The flag flips only after the visibilities are swapped.
        loading = !loading
    }

    // ----------------- Public Methods -----------------

    /**
     * Shows the loading animation if not already shown.
     */
    fun showLoading() {
        // Does nothing when already loading.
        if (!loading) toggleLoading()
    }

    /**
     * Hides the loading animation and shows the button again if loading.
     */
    fun hideLoading() {
        if (loading) toggleLoading()
    }

    /**
     * Sets button text using a string resource.
     */
    fun setText(@StringRes textResId: Int) {
        setText(context.getString(textResId))
    }

    /**
     * Sets button text using a char sequence.
     */
    fun setText(text: CharSequence) {
        button.text = text
    }

    // ----------------- Internal Animation Setup -----------------

    private fun setAnimation(@RawRes i: Int) {
        animationView.id = Ids.progressButtonAnimation
        animationView.layoutParams = LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            animationView.context.resources.getDimensionPixelSize(Dimens.progressButtonHeight),
            Gravity.CENTER_HORIZONTAL
        )
        animationView.setBackgroundColor(
            ContextCompat.getColor(animationView.context, android.R.color.transparent)
        )

        // Without an explicit animation, the one from the theme attribute is used
        val anim = if (i == 0) {
            // When the theme attribute does not resolve, anim is null and no animation is set.
            animationView.context.attr2RawRes(Attr.progressButtonAnimation, false)
        } else i

        anim?.let { animationView.setAnimation(it) }
        animationView.repeatCount = LottieDrawable.INFINITE
        // Doubling the scale draws the animation larger than its layout bounds without changing
        // the measured size.
        animationView.scaleX = 2f
        animationView.scaleY = 2f
        animationView.playAnimation()
        // The view starts hidden; toggleLoading is the only place that shows it.
        animationView.visibility = GONE
    }

    // ----------------- Overrides -----------------

    /**
     * Sets the enabled state of the container and of the button.
     */
    override fun setEnabled(enabled: Boolean) {
        // Clicks are handled by the inner button, so it has to be disabled as well as the
        // container.
        super.setEnabled(enabled)
        button.isEnabled = enabled
    }

    /**
     * Passes a non-null click listener on to the underlying button.
     */
    override fun setOnClickListener(listener: OnClickListener?) {
        // Null is ignored; DLSButton then wraps the listener in a click throttle.
        listener?.let { button.setOnClickListener(it) }
    }
}
