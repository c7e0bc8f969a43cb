/*
 * Passes the fallback-font line spacing flag to a StaticLayout.Builder; the setter needs API 28,
 * so callers check the version first.
 */
package app.textlayout

import android.text.StaticLayout
import androidx.annotation.DoNotInline
import androidx.annotation.RequiresApi

@RequiresApi(28)
internal object LineSpacingApi28 {
    @DoNotInline
    fun setUseLineSpacingFromFallbacks(builder: StaticLayout.Builder, useLineSpacingFromFallbacks: Boolean) {
        builder.setUseLineSpacingFromFallbacks(useLineSpacingFromFallbacks)
    }
}
