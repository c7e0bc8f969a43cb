/*
 * Holds one shared composable content that shows the bottom-button label string inside a row
 * scope.
 */
package app.syratec.ui

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import app.resources.ResourceIds

object CommonBottomButtonContent {
    val secondaryContent: @Composable RowScope.() -> Unit = {
        Text(text = stringResource(id = ResourceIds.bottomButtonLabel))
    }
}
