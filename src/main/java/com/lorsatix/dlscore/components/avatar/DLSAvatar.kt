/*
 * Draws an avatar image view whose look depends on a type and a size read once from XML attributes
 * during construction. The init block resolves colors, stroke width, size, type, initials and
 * gradient colors, and checks the initials against the type. It then fixes the preferred size and
 * builds only the paint that type needs: a stroke paint for LOGO and ICON, or a text paint plus a
 * gradient drawable for INITIALS. onMeasure makes the view square, or width times the aspect ratio
 * for CARD. onDraw clips every type except CARD to a circle, then draws the image, border and
 * initials.
 */
package com.lorsatix.dlscore.components.avatar

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Path
import android.graphics.RectF
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import androidx.core.widget.TextViewCompat
import app.gradient.GradientBuilder
import app.R.attr as Attr
import app.R.color as Color
import app.R.dimen as Dimens
import app.R.style as Style
import app.R.styleable as Styleable
import util.AttrResolver
import java.util.Locale
import kotlin.math.min
import kotlin.random.Random

class DLSAvatar @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyle: Int = 0
) : AppCompatImageView(context, attrs, defStyle) {

    /**
     * Reused on every draw; onDraw resets it and rebuilds it from the current width and height.
     */
    private val clipPath = Path()
    /**
     * Stays null unless the type is LOGO or ICON, so drawBorder draws nothing for other types.
     */
    private var strokePaint: Paint? = null
    /**
     * Stays null unless the type is INITIALS; it is the paint of a throwaway text view styled for
     * the size.
     */
    private var textPaint: Paint? = null
    private val bounds: RectF = RectF()
    var avatarSize: AvatarSize
        private set
    /**
     * Assigned only in init, so the paints built there always match the type.
     */
    var type: AvatarType
        private set
    private val aspectRatio: Float
    private var initials: String


    private var strokeWidth = 0f
    private var strokeColor: Int = 0
    private var textColor: Int = 0

    private var gradientStart = 0
    private var gradientEnd = 0

    /**
     * Pairs of color resource IDs, not color values; applyPlaceholderGradient resolves one pair
     * chosen at random.
     */
    private val gradientColors: ArrayList<Pair<Int, Int>>

    /**
     * Preferred size in pixels for the chosen AvatarSize, which onMeasure uses as the desired
     * width and height.
     */
    private var sizePixels: Int = 0

    init {
        type = AvatarType.PLACEHOLDER
        // Tries the theme attribute first, then the color resource; the view's own strokeColor
        // attribute below can still override either.
        strokeColor = AttrResolver.resolveColor(context, Attr.avatarStrokeColor)
                ?: ContextCompat.getColor(context, Color.avatarStroke)
        textColor = AttrResolver.resolveColor(context, Attr.avatarTextColor)
                ?: ContextCompat.getColor(context, Color.avatarText)
        aspectRatio = ResourcesCompat.getFloat(resources, Dimens.avatarCardAspectRatio)
        avatarSize = AvatarSize.MEDIUM
        initials = ""
        gradientColors = arrayListOf(
                Pair(Color.avatarGradient1, Color.avatarGradient2),
                Pair(Color.avatarGradient1, Color.avatarGradient3),
                Pair(Color.avatarGradient3, Color.avatarGradient4),
                Pair(Color.avatarGradient4, Color.avatarGradient5),
                Pair(Color.avatarGradient5, Color.avatarGradient6),
                Pair(Color.avatarGradient6, Color.avatarGradient7),
                Pair(Color.avatarGradient7, Color.avatarGradient8),
                Pair(Color.avatarGradient8, Color.avatarGradient1)
        )
        run {
            val styledAttributes = context.theme.obtainStyledAttributes(attrs, Styleable.DLSAvatar, defStyle, 0)
            try {
                // With null attrs the values come from the default style attribute and the defaults.
                strokeWidth = styledAttributes.getDimension(Styleable.DLSAvatar_strokeWidth, styledAttributes.resources.getDimension(Dimens.avatarStrokeWidth))
                strokeColor = styledAttributes.getColor(Styleable.DLSAvatar_strokeColor, strokeColor)
                textColor = styledAttributes.getColor(Styleable.DLSAvatar_textColor, textColor)
                // The XML integer is an index into AvatarSize.values(), so it follows declaration
                // order, and an out-of-range value throws.
                val avatarSizeInt = styledAttributes.getInt(Styleable.DLSAvatar_avatarSize, avatarSize.ordinal)
                avatarSize = AvatarSize.values()[avatarSizeInt]
                // Type is resolved before initials so that validateType checks the final type.
                val avatarTypeInt = styledAttributes.getInt(Styleable.DLSAvatar_avatarType, type.ordinal)
                type = AvatarType.values()[avatarTypeInt]
                val textFull = styledAttributes.getString(Styleable.DLSAvatar_initials)
                // Validation runs only when initials are given. INITIALS then needs one or two
                // characters, and any other type needs a drawable already set; otherwise
                // construction throws.
                if (textFull != null) {
                    initials = textFull.uppercase(Locale.ROOT)
                    validateType()
                }

                // Zero means unset here; when both stay zero, applyPlaceholderGradient picks a
                // random pair.
                gradientStart = styledAttributes.getColor(Styleable.DLSAvatar_gradientStart, gradientStart)
                gradientEnd = styledAttributes.getColor(Styleable.DLSAvatar_gradientEnd, gradientEnd)
            } finally {
                styledAttributes.recycle()
            }
        }

        // These run after the attributes are read because they depend on the final size and type.
        setSize(avatarSize)
        createBorderPaint()
        createInitialsPaint()

    }

    /**
     * The circle is inset by half the stroke width so the whole stroke stays inside the clip. With
     * radius 50 and stroke 4 it is drawn at radius 48, covering 46 to 50.
     */
    private fun drawBorder(canvas: Canvas, cX: Float, cY: Float, radius: Float) {
        if (type == AvatarType.LOGO || type == AvatarType.ICON) {
            strokePaint?.let { paint ->
                canvas.drawCircle(cX, cY, radius - strokeWidth / 2, paint)
            }
        }
    }


    private fun drawInitials(canvas: Canvas) {
        if (type == AvatarType.INITIALS) {
            textPaint?.let { textPaint ->
                val x = canvas.width / 2
                // Centers the text vertically by putting the baseline below the middle by half of
                // ascent plus descent. For example, height 100, ascent -30 and descent 10 give y =
                // 50 + 10 = 60.
                val y = (canvas.height / 2 - (textPaint.ascent() + textPaint.descent()) / 2)
                canvas.drawText(initials, x.toFloat(), y, textPaint)
            }
        }
    }

    private fun createBorderPaint() {
        if (type == AvatarType.LOGO || type == AvatarType.ICON) {
            val strokePaint = Paint(Paint.ANTI_ALIAS_FLAG)
            strokePaint.style = Paint.Style.STROKE
            strokePaint.strokeWidth = strokeWidth
            strokePaint.color = strokeColor
            this.strokePaint = strokePaint
        }
    }

    private fun createInitialsPaint() {
        if (type == AvatarType.INITIALS) {
            // The text view serves only to get a Paint configured by the size's text appearance;
            // that paint is kept, then centered and recolored.
            val textView = AppCompatTextView(context)
            val style = when (avatarSize) {
                AvatarSize.TINY -> Style.avatarInitialsTiny
                AvatarSize.SMALL -> Style.avatarInitialsSmall
                AvatarSize.MEDIUM -> Style.avatarInitialsMedium
                AvatarSize.LARGE -> Style.avatarInitialsLarge
                AvatarSize.EXTRA_LARGE -> Style.avatarInitialsExtraLarge
            }
            TextViewCompat.setTextAppearance(textView, style)
            textPaint = textView.paint.apply {
                textAlign = Paint.Align.CENTER
                color = textColor
            }
            // Replaces any image drawable with the gradient oval that the initials are drawn over.
            applyPlaceholderGradient()
        }
    }

    private fun applyPlaceholderGradient() {
        // Without configured gradient colors, pick one of the predefined pairs at random.
        if (gradientStart == 0 && gradientEnd == 0) {

            // The bound 8 matches the number of pairs in gradientColors and must change with the
            // list. A configured pair whose colors are both 0 cannot be told apart from no pair.
            Random.nextInt(8).let { position ->
                val colorPair = gradientColors[position]
                gradientStart = ContextCompat.getColor(context, colorPair.first)
                gradientEnd = ContextCompat.getColor(context, colorPair.second)
            }
        }
        setImageDrawable(GradientBuilder()
                .withOrientation(GradientDrawable.Orientation.TL_BR)
                .withShape(GradientDrawable.OVAL)
                .setStartColor(gradientStart)
                .setEndColor(gradientEnd).build())
    }

    private fun validateType() {
        when (type) {
            AvatarType.INITIALS -> {
                // Accepts lengths 1 and 2 only; an empty string or three or more characters
                // reaches the throw.
                if (initials.isNotEmpty() && initials.length < 3) return
                throw IllegalArgumentException("Initial text with length<3 must be provide for type INITIALS")
            }
            else -> {
                // Only a drawable set by the superclass constructor can be present this early.
                drawable ?: run {
                    throw IllegalArgumentException("Image drawable should be provided for type $type")
                }
            }
        }
    }

    private fun setSize(avatarSize: AvatarSize) {
        val dim = when (avatarSize) {
            AvatarSize.TINY -> Dimens.avatarSizeTiny
            AvatarSize.SMALL -> Dimens.avatarSizeSmall
            AvatarSize.MEDIUM -> Dimens.avatarSizeMedium
            AvatarSize.LARGE -> Dimens.avatarSizeLarge
            AvatarSize.EXTRA_LARGE -> Dimens.avatarSizeExtraLarge

        }
        // Only stores the size and requests no new layout, so it takes effect at the next measure.
        sizePixels = resources.getDimensionPixelSize(dim)
    }

    override fun onDraw(canvas: Canvas) {
        // CARD skips circular clipping, border and initials, and draws the image as is.
        if (type == AvatarType.CARD) return super.onDraw(canvas)
        // width is divided by a Float, so an odd size keeps its half pixel.
        val cX = width / 2.toFloat()
        val cY = height / 2.toFloat()
        // Half the smaller side, so the rounded rect is a circle on a square view and a stadium on
        // a wider one.
        val radius = min(cY, cX)
        bounds.set(0.0f, 0.0f, width.toFloat(), height.toFloat())
        clipPath.reset()
        clipPath.addRoundRect(bounds, radius, radius, Path.Direction.CW)
        // Clipping before super.onDraw makes the image itself circular, and the border and
        // initials are drawn inside the same clip.
        canvas.clipPath(clipPath)
        super.onDraw(canvas)

        drawBorder(canvas, cX, cY, radius)

        drawInitials(canvas)

    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        // resolveSize returns sizePixels when the spec is unspecified, the smaller of the two
        // under AT_MOST, and the spec size when exact.
        val widthSize = View.resolveSize(sizePixels, widthMeasureSpec)
        val heightSize = View.resolveSize(sizePixels, heightMeasureSpec)
        if (type == AvatarType.CARD) {
            // Height follows width: with width 300 and an aspect ratio of 0.5, the card measures
            // 300 by 150.
            setMeasuredDimension(widthSize, (aspectRatio * widthSize).toInt())
            return
        }
        // Every type other than CARD becomes a square of the smaller resolved side.
        val minSize = min(widthSize, heightSize)
        setMeasuredDimension(minSize, minSize)
    }

    /**
     * Order matters because the avatarSize XML integer is read as an index: 0 is MEDIUM and 4 is
     * EXTRA_LARGE.
     */
    enum class AvatarSize {
        MEDIUM,
        LARGE,
        SMALL,
        TINY,
        EXTRA_LARGE
    }

    /**
     * The same index rule holds for avatarType. PLACEHOLDER (0) is the default and gets neither
     * border nor initials.
     */
    enum class AvatarType {
        PLACEHOLDER,
        ICON,
        LOGO,
        PROFILE,
        CARD,
        INITIALS
    }

}
