/*
 * Holds Compose slot lambdas that show localized text for the PIN input field, the hint and the
 * bottom button, plus one shared instance; each lambda looks up its string from ResourceIds when
 * composed.
 */
package pin

import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import app.resources.ResourceIds
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.RowScope

class ReportPinComposables {
    companion object {
        val instance = ReportPinComposables()
        /**
         * BoxScope receiver makes this fit Box content slots, while bottomButtonContent uses
         * RowScope.
         */
        val pinInputFieldContent: @Composable BoxScope.() -> Unit = {
            Text(
                text = stringResource(ResourceIds.pinInputFieldText)
            )
        }
        val pinHintContent: @Composable BoxScope.() -> Unit = {
            Text(text = stringResource(ResourceIds.pinHintText))
        }
        val bottomButtonContent: @Composable RowScope.() -> Unit = {
            Text(text = stringResource(ResourceIds.bottomButtonText))
        }
    }
}
