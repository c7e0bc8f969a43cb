/*
 * Supplies an optional set through composition, which reads null unless an ancestor provides one.
 */
package R

import androidx.compose.runtime.ProvidableCompositionLocal
import androidx.compose.runtime.staticCompositionLocalOf

val localSet: ProvidableCompositionLocal<Set<Any>?> = staticCompositionLocalOf { null }
