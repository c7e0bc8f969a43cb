/*
 * Holds one reusable row-scoped composable that shows the bottom button's label, resolved from
 * string resources each time it composes.
 */
package app.seller

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import app.resources.ResourceIds

object BottomButtonHolder {
    val bottomButtonContent: @Composable (RowScope.() -> Unit) = {
        val label = stringResource(ResourceIds.bottomButtonLabel)
        Text(text = label)
    }
}
