package pin

import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import app.resources.ResourceIds
import app.layout.modifier.C_2
import app.layout.modifier.b_2

class ReportPinComposables {
    companion object {
        val instance = ReportPinComposables()
        /**
         * Slot lambdas are created once in the companion, so every use shares the same instances.
         */
        val pinInputFieldContent: @Composable b_2.() -> Unit = {
            Text(
                text = stringResource(ResourceIds.pinInputFieldText)
            )
        }
        val pinHintContent: @Composable b_2.() -> Unit = {
            Text(text = stringResource(ResourceIds.pinHintText))
        }
        val bottomButtonContent: @Composable C_2.() -> Unit = {
            Text(text = stringResource(ResourceIds.bottomButtonText))
        }
    }
}
