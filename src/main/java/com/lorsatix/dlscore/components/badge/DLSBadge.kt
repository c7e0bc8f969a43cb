package com.lorsatix.dlscore.components.badge

import android.content.Context
import android.content.res.ColorStateList
import android.util.AttributeSet

import androidx.annotation.AttrRes
import androidx.annotation.ColorRes
import androidx.core.content.ContextCompat

import com.lorsatix.dlscore.components.input.DLSTextView

import app.R.attr as Attr
import app.R.color as Color
import app.R.styleable as Styleable

import utils.attr2IntRes

/**
 * A custom badge component that extends [DLSTextView] to provide support for badge styling.
 *
 * This badge supports multiple visual styles based on [BadgeType]:
 * - LOW, MEDIUM, HIGH (default)
 * - SUCCESS, INFO, WARNING, DANGER
 * - CUSTOM (uses a custom background tint)
 *
 * @param context The context used to inflate the view.
 * @param attrs An optional set of XML attributes.
 * @param defStyleAttr An optional default style attribute.
 */
class DLSBadge @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = Attr.badgeStyle
) : DLSTextView(context, attrs, defStyleAttr) {

    /**
     * Current badge type used for styling.
     * Default value is [BadgeType.HIGH]
     */
    var type: BadgeType = BadgeType.HIGH
        private set
    private var customTint: ColorStateList? = null

    /**
     * Styling is read from the XML attributes when given, otherwise from the default style
     * attribute alone, and applied through applyType.
     */
    init {
        var textColor: Int
        var type: BadgeType = this.type
        run {
            val arr = context.theme.obtainStyledAttributes(attrs, Styleable.DLSBadge, defStyleAttr, 0)
            try {
                arr.getDrawable(Styleable.DLSBadge_icon)
                // The XML tint is stored before applyType runs, because applyType(CUSTOM) throws
                // when no tint is stored.
                arr.getColorStateList(Styleable.DLSBadge_backgroundTint)?.let {
                    customTint = it
                }
                // The XML integer is used as a BadgeType ordinal, so reordering the enum changes
                // which style each XML value selects.
                type = BadgeType.values()[arr.getInt(Styleable.DLSBadge_badgeType, this.type.ordinal)]
                // applyType sets type, and setTextColor only takes effect once type is CUSTOM, so
                // this call has to come before the text color below.
                applyType(type)
                textColor = arr.getColor(Styleable.DLSBadge_textColor, 0)
                // A color of 0 is treated as "not set", which keeps the default text color that
                // applyType chose.
                if (type == BadgeType.CUSTOM && textColor != 0) {
                    setTextColor(textColor)
                }
            } finally {
                arr.recycle()
            }
        }
    }

    /**
     * Resolves a [ColorStateList] for a badge, optionally using a theme attribute override.
     *
     * @param fallbackColorRes Fallback color resource if attribute not found.
     * @param attrRes Theme attribute to check first (optional).
     * @return Resolved ColorStateList.
     */
    private fun resolveTintList(@ColorRes fallbackColorRes: Int, @AttrRes attrRes: Int? = null): ColorStateList? {
        return if (attrRes == null) {
            ContextCompat.getColorStateList(context, fallbackColorRes)
        } else {
            // A theme attribute that does not resolve falls back to the given color resource.
            val colorRes = context.attr2IntRes(attrRes) ?: fallbackColorRes
            ContextCompat.getColorStateList(context, colorRes)
        }
    }

    /**
     * Applies the text color to the view based on a color attribute or fallback resource.
     */
    private fun applyTextColor(@AttrRes attrRes: Int, @ColorRes colorRes: Int) {
        // An attrRes of 0 skips the theme lookup; CUSTOM passes 0 so that an explicit textColorRes
        // wins.
        val colorId = if (attrRes != 0) {
            context.attr2IntRes(attrRes) ?: colorRes
        } else {
            colorRes
        }
        // This calls super directly because the overridden setTextColor ignores colors unless type
        // is already CUSTOM, and type is only updated at the end of applyType.
        super.setTextColor(ContextCompat.getColor(context, colorId))
    }

    /**
     * Applies the background style and text color based on the selected [BadgeType].
     *
     * @param type The type of badge to apply.
     * @param backgroundTintColorRes Optional color resource for the custom tint (used for [BadgeType.CUSTOM]).
     * @param textColorRes Optional color resource for custom text color (used for [BadgeType.CUSTOM]).
     */
    fun applyType(
        type: BadgeType, @ColorRes backgroundTintColorRes: Int = 0, @ColorRes textColorRes: Int = 0
    ) {
        // Only LOW, MEDIUM and HIGH can be overridden by a theme attribute; the other types always
        // use their color resource.
        val tint = when (type) {
            BadgeType.LOW -> {
                applyTextColor(Attr.badgeLowTextColor, Color.badgeLowText)
                resolveTintList(Color.badgeLowBackground, Attr.badgeLowBackgroundColor)
            }
            BadgeType.MEDIUM -> {
                applyTextColor(Attr.badgeMediumTextColor, Color.badgeText)
                resolveTintList(Color.badgeMediumBackground, Attr.badgeMediumBackgroundColor)
            }
            BadgeType.HIGH -> {
                applyTextColor(Attr.badgeTextColor, Color.badgeText)
                resolveTintList(Color.badgeHighBackground, Attr.badgeHighBackgroundColor)
            }
            BadgeType.SUCCESS -> {
                applyTextColor(Attr.badgeTextColor, Color.badgeText)
                resolveTintList(Color.badgeSuccessBackground)
            }
            BadgeType.INFO -> {
                applyTextColor(Attr.badgeTextColor, Color.badgeText)
                resolveTintList(Color.badgeInfoBackground)
            }
            BadgeType.WARNING -> {
                applyTextColor(Attr.badgeTextColor, Color.badgeText)
                resolveTintList(Color.badgeWarningBackground)
            }
            BadgeType.DANGER -> {
                applyTextColor(Attr.badgeTextColor, Color.badgeText)
                resolveTintList(Color.badgeDangerBackground)
            }
            BadgeType.CUSTOM -> {
                if (textColorRes != 0) applyTextColor(0, textColorRes) else applyTextColor(Attr.badgeTextColor, Color.badgeText)
                // A non-zero resource replaces the stored tint; otherwise the tint from XML or
                // setBackgroundColor is reused.
                if (backgroundTintColorRes != 0) customTint = resolveTintList(backgroundTintColorRes)
                // When no tint is stored this throws before type is assigned, so the previous type
                // and tint stay in place.
                customTint ?: throw IllegalArgumentException("For custom badge type, backgroundTint must be set. Use xml or setBadgeType() method")
            }
        }

        setBackgroundTintList(tint)
        this.type = type
    }

    /**
     * Falls back to the minimum size when the badge has no text.
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        // An empty badge ignores the measure specs and is sized at minWidth by minHeight.
        if (text.isNullOrEmpty()) {
            setMeasuredDimension(minWidth, minHeight.coerceAtLeast(0))
        }
    }

    /**
     * Allows background color change only if the badge type is [BadgeType.CUSTOM].
     */
    override fun setBackgroundColor(color: Int) {
        // For other types the call is ignored; the stored tint is also what a later
        // applyType(CUSTOM) reuses.
        if (type == BadgeType.CUSTOM) {
            customTint = ColorStateList.valueOf(color)
            backgroundTintList = customTint
        }
    }

    /**
     * Allows text color change only if the badge type is [BadgeType.CUSTOM].
     */
    override fun setTextColor(color: Int) {
        // For other types the call is ignored; internal styling goes through super.setTextColor
        // instead.
        if (type == BadgeType.CUSTOM) {
            super.setTextColor(color)
        }
    }

    /**
     * Enum to define different badge styles.
     */
    enum class BadgeType {
        /**
         * Order matters: ordinals map to the badgeType XML values.
         */
        LOW,
        MEDIUM,
        HIGH,
        SUCCESS,
        INFO,
        WARNING,
        DANGER,
        CUSTOM
    }
}
