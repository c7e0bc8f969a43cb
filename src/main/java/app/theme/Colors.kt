/*
 * Holds the palette as top-level Color constants in three layers: a dozen base colours, many alias
 * names that mostly point at those bases, and the AppColors and FieldColors objects that group
 * them by role. An alias or role that names a base changes with it, so editing a base recolours
 * every alias built on it. Each literal is a packed ARGB value, with the alpha in the top byte, as
 * Compose's Color(Long) reads it.
 */
package app.theme

import androidx.compose.ui.graphics.Color

// The app's palette: plain values. Text colours stay dark on the light backgrounds and light on the
// dark ones; selected, pressed and disabled states each have their own colour.

val Brand = Color(0xFF1E5AA8)
/**
 * Base colours; the alias list and the theme's colorScheme refer back to these by name.
 */
val BrandDark = Color(0xFF123A6E)
val BrandLight = Color(0xFFDCE8F7)
val Accent = Color(0xFFE8710A)
val ErrorRed = Color(0xFFC5221F)
val SuccessGreen = Color(0xFF1E7B34)
val Ink = Color(0xFF1A1C1E)
val InkSecondary = Color(0xFF5F6368)
val InkMuted = Color(0xFF80868B)
val Line = Color(0xFFDADCE0)
val Paper = Color(0xFFF5F6F8)
val White = Color(0xFFFFFFFF)

/**
 * Aliases: the same Color values under the names the screens use. Several names share one value;
 * for example, PrimaryText, TextPrimary and TextPrimaryColor are all Ink.
 */
val AccentColor = Accent
val AmountTextColor = Ink
val AnnouncementTextColor = BrandDark
val ArrowTint = InkSecondary
val BackgroundColor = Paper
val BackgroundGradientBase = Brand
val BackgroundGradientBottom = BrandDark
/**
 * One of the few aliases with its own literal rather than a base colour.
 */
val BackgroundGradientTop = Color(0xFF3F7CCB)
val BadgeColor = ErrorRed
val BarExpenseColor = Accent
val BarIncomeColor = Brand
val BodyTextColor = Ink
val CardBackground = White
val CheckIconTint = Brand
val ContentBackground = White
val DarkContent = Ink
val DialogTextColor = Ink
val DividerColor = Line
val FieldBackground = White
val HeaderBackgroundColor = BrandLight
val HighlightColor = Brand
val HintColor = InkMuted
val ImageBackground = BrandLight
val ItemBackground = White
val LabelColor = InkSecondary
val LabelText = InkSecondary
val LabelTextColor = InkSecondary
val LightBackground = Paper
val LinkColor = Brand
val MenuBackground = White
val MenuItemBackground = White
val MenuItemPressed = BrandLight
val MessageTextColor = InkSecondary
val NavigationBarColor = White
val PageBackground = Paper
val PageBackgroundColor = Paper
val PinBoxBackground = White
/**
 * A transparent tint leaves the placeholder icon invisible.
 */
val PlaceholderIconTint = Color.Transparent
val PlaceholderTextColor = InkMuted
val PrimaryText = Ink
val PrimaryTextColor = Ink
val ProgressIndicatorColor = Brand
val SampleTextColor = InkSecondary
val ScreenBackground = Paper
val SectionHeaderText = InkSecondary
val SelectedItemBackground = BrandLight
val SelectedItemColor = Brand
val SellerBackground = BrandDark
val SheetBackground = White
/**
 * Has its own literal, paired with White content below.
 */
val SnackbarBackgroundColor = Color(0xFF323232)
val SnackbarContentColor = White
val StatusDefault = SuccessGreen
val StatusPending = Accent
val SurfaceColor = White
val TabIndicatorColor = Brand
val TabRowBackground = White
val TabSelectedColor = Brand
val TabUnselectedColor = InkSecondary
val TextColor = Ink
val TextDark = Ink
val TextHint = InkMuted
val TextMuted = InkMuted
val TextPin = Ink
val TextPrimary = Ink
val TextPrimaryColor = Ink
val TextSecondary = InkSecondary
val TextSecondaryColor = InkSecondary
val TextTitle = Ink
val TitleBarColor = White
// Titles take the content colour around them: dark on the light pages, light on the seller-mode header.
val TitleColor = Color.Unspecified
val TitleIconTint = Ink
val TitleText = Ink
val TitleTextColor = Ink
val UnselectedItemColor = InkMuted
val ValueColor = Ink
val ValueText = Ink
val guideCardBackground = BrandLight

/** Colours that components read by role. */
object AppColors {
    val accent = Accent
    val primary = Brand
    val primaryText = Ink
    val secondaryText = InkSecondary
    val textPrimary = Ink
    val textSecondary = InkSecondary
    val background = Paper
    val divider = Line
    val disabled = InkMuted
    /**
     * Separate from the top-level TabRowBackground, which is White; this role is BrandLight.
     */
    val tabRowBackground = BrandLight
    val highlightBorder = Brand
    val defaultBorder = Line
    val highlightBackground = BrandLight
}

/** Colours of a text field in its states. */
object FieldColors {
    val container = White
    val disabledContainer = Paper
    val error = ErrorRed
    val errorContainer = Color(0xFFFCE8E6)
    /**
     * Defined as errorContainer just above, so the two always match.
     */
    val errorBackground = errorContainer
    val border = Line
    val unfocusedBorder = Line
    val focusedBorder = Brand
    /**
     * Has its own literal rather than a base colour.
     */
    val disabledBorder = Color(0xFFEDEEF0)
}
