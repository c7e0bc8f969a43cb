/*
 * Maps the screens' style names onto Material 3's default type scale, and adds a few rounded
 * shapes, role colours from the palette and a light colour scheme. The AppTheme composable
 * collects only the composition locals whose owners were passed. It always adds the currency
 * formatter resolved through Koin and provides them all at once. It then wraps the content in
 * MaterialTheme and ProvideContent. Screens read the styles and shapes through the object
 * directly, while Material components read the scheme from MaterialTheme.
 */
package app.theme

import androidx.activity.ComponentActivity
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Typography
import androidx.compose.material3.lightColorScheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.ProvidedValue
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ViewModelStoreOwner
import androidx.lifecycle.compose.LocalLifecycleOwner
import app.dialog2.ProvideContent
import app.platform.LocalActivityProvider
import app.platform.LocalCurrencyToolsProvider
import app.platform.LocalViewModelStoreOwnerProvider
import app.util.CurrencyFormatter
import org.koin.compose.koinInject

/** The app's one theme: Material 3 underneath, with the style names its screens use. */
object AppTheme {
    /**
     * One default Material 3 type scale; every style below is read from it or copied from it.
     */
    private val m3 = Typography()

    /**
     * Internal constructor: only this module builds one, and screens share the typography instance
     * below.
     */
    class AppTypography internal constructor(m3: Typography) {
        val body1: TextStyle = m3.bodyLarge
        val body2: TextStyle = m3.bodyMedium
        val body3: TextStyle = m3.bodySmall
        val bodyLarge: TextStyle = m3.bodyLarge
        val bodyMedium: TextStyle = m3.bodyMedium
        val bodySmall: TextStyle = m3.bodySmall
        val body: TextStyle = m3.bodyMedium
        val paragraph: TextStyle = m3.bodyLarge
        val value: TextStyle = m3.bodyLarge
        val hint: TextStyle = m3.bodyMedium
        val emptyMessage: TextStyle = m3.bodyMedium
        val caption: TextStyle = m3.bodySmall
        val small: TextStyle = m3.bodySmall
        // The body style with an underline added.
        val link: TextStyle = m3.bodyMedium.copy(textDecoration = TextDecoration.Underline)
        // titleMedium with SemiBold weight; amount and amountValue below are built the same way,
        // so the three look alike.
        val title: TextStyle = m3.titleMedium.copy(fontWeight = FontWeight.SemiBold)
        val titleMedium: TextStyle = m3.titleMedium
        val titleLarge: TextStyle = m3.titleLarge
        val subtitle: TextStyle = m3.titleSmall
        val subtitle1: TextStyle = m3.titleMedium
        val tabTitle: TextStyle = m3.titleSmall
        // Overrides only the font size to 20sp and keeps titleLarge's other settings.
        val h6: TextStyle = m3.titleLarge.copy(fontSize = 20.sp)
        val header: TextStyle = m3.titleLarge
        val headline: TextStyle = m3.headlineSmall
        val label: TextStyle = m3.labelMedium
        val labelSmall: TextStyle = m3.labelSmall
        val chartLabel: TextStyle = m3.labelSmall
        val button: TextStyle = m3.labelLarge
        val dialogButton: TextStyle = m3.labelLarge.copy(fontSize = 16.sp)
        val amount: TextStyle = m3.titleMedium.copy(fontWeight = FontWeight.SemiBold)
        val amountValue: TextStyle = m3.titleMedium.copy(fontWeight = FontWeight.SemiBold)
        // Monospace gives each digit the same width; code also adds 4sp letter spacing.
        val pinCode: TextStyle = m3.headlineMedium.copy(fontFamily = FontFamily.Monospace)
        val code: TextStyle = m3.headlineSmall.copy(fontFamily = FontFamily.Monospace, letterSpacing = 4.sp)
    }

    class AppShapes internal constructor() {
        val small = RoundedCornerShape(4.dp)
        val medium = RoundedCornerShape(8.dp)
        /**
         * An Int here is a percentage, so 50 rounds each corner by half the shape's height and
         * gives pill ends.
         */
        val tab = RoundedCornerShape(50)
        val pinBox = RoundedCornerShape(8.dp)
    }

    /**
     * Points at alias names in Colors.kt; for example, surface is SurfaceColor, which is White.
     */
    class AppThemeColors internal constructor() {
        val primary = Brand
        val surface = SurfaceColor
        val text = TextPrimary
        val outline = DividerColor
    }

    val typography = AppTypography(m3)
    val shapes = AppShapes()
    val colors = AppThemeColors()

    /**
     * A function rather than a value; it returns Brand on every call.
     */
    fun sliderActive(): Color = Brand

    /**
     * Light scheme only; roles not listed keep lightColorScheme's defaults.
     */
    internal val colorScheme = lightColorScheme(
        primary = Brand,
        onPrimary = White,
        primaryContainer = BrandLight,
        onPrimaryContainer = BrandDark,
        secondary = Accent,
        onSecondary = White,
        background = Paper,
        onBackground = Ink,
        surface = White,
        onSurface = Ink,
        onSurfaceVariant = InkSecondary,
        outline = Line,
        error = ErrorRed,
        onError = White,
    )
}

/**
 * Themes content and provides what its screens read from the composition: the activity, its
 * view-model store owner and lifecycle owner, and the currency tools that Koin holds.
 */
@Composable
fun AppTheme(
    activity: ComponentActivity? = null,
    viewModelStoreOwner: ViewModelStoreOwner? = null,
    lifecycleOwner: LifecycleOwner? = null,
    content: @Composable () -> Unit
) {
    // Rebuilt on each composition; only non-null arguments add a local, so a null one leaves any
    // value that an outer provider set.
    val provided = mutableListOf<ProvidedValue<*>>()
    if (activity != null) provided += LocalActivityProvider.provideActivity(activity)
    if (viewModelStoreOwner != null) provided += LocalViewModelStoreOwnerProvider.provideViewModelStoreOwner(viewModelStoreOwner)
    if (lifecycleOwner != null) provided += LocalLifecycleOwner provides lifecycleOwner
    // Koin must hold a CurrencyFormatter binding; koinInject throws if there is none.
    provided += LocalCurrencyToolsProvider.provideCurrencyTools(koinInject<CurrencyFormatter>())
    // Spread into a single provider, so every local is set together for the theme and content
    // below.
    CompositionLocalProvider(*provided.toTypedArray()) {
        MaterialTheme(colorScheme = AppTheme.colorScheme, typography = Typography()) {
            ProvideContent(content)
        }
    }
}
