package app.seller

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import app.resources.ResourceIds
import app.layout.modifier.C_2

object BottomButtonHolder {
    /**
     * Label is resolved at composition, so it follows configuration changes.
     */
    val bottomButtonContent: @Composable (C_2.() -> Unit) = {
        val label = stringResource(ResourceIds.bottomButtonLabel)
        Text(text = label)
    }
}
