/*
 * Keeps primary and secondary button contents as private composable lambdas that each show a label
 * string, and returns them through getters, so every call yields the same instance.
 */
package app.syratec.ui

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import app.resources.ResourceIds

object CommonButtonContent {
    private val primaryContent: @Composable RowScope.() -> Unit = {
        Text(text = stringResource(id = ResourceIds.primaryButtonLabel))
    }
    private val secondaryContent: @Composable RowScope.() -> Unit = {
        Text(text = stringResource(id = ResourceIds.secondaryButtonLabel))
    }

    fun getPrimaryContent(): @Composable RowScope.() -> Unit {
        return primaryContent
    }

    fun getSecondaryContent(): @Composable RowScope.() -> Unit {
        return secondaryContent
    }
}
