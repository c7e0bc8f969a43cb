/*
 * Supported languages, each with a tag string and a derived Locale; English is the default.
 */
package app.region

import java.util.Locale

sealed class Language(val tag: String) {

    val locale: Locale
        get() = when (this) {
            English -> Locale.ENGLISH
            SimplifiedChinese -> Locale.SIMPLIFIED_CHINESE
            // Built by hand for region HK, since Locale.TRADITIONAL_CHINESE uses the Taiwan
            // region.
            TraditionalChinese -> Locale("zh", "HK")
        }

    object English: Language("en")
    object SimplifiedChinese: Language("zh")
    object TraditionalChinese: Language("zh-rHK")

    companion object {
        const val DEFAULT_ORDINAL = 0

        val default get() = English
    }
}
