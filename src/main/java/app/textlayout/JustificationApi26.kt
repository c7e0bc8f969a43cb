/*
 * Sets a StaticLayout.Builder's justification mode; the setter needs API 26, so callers must check
 * the version first.
 */
package app.textlayout

import android.text.StaticLayout
import androidx.annotation.DoNotInline
import androidx.annotation.RequiresApi

@RequiresApi(26)
internal object JustificationApi26 {
    @DoNotInline
    fun setJustificationMode(builder: StaticLayout.Builder, justificationMode: Int) {
        builder.setJustificationMode(justificationMode)
    }
}
