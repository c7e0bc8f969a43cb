/*
 * Draws material snackbars as a full-width, horizontally inset row with an optional leading icon,
 * optional trailing content from the caller and an optional close button. The host composable
 * connects that drawing to a SnackbarHostState and dismisses each shown snackbar itself after two
 * seconds. The suspend helper first dismisses whatever snackbar is current, so a new message
 * replaces the old one instead of waiting behind it.
 */
package app.compose.components

import androidx.annotation.DrawableRes
import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Icon
import androidx.compose.material.Snackbar
import androidx.compose.material.SnackbarData
import androidx.compose.material.SnackbarDuration
import androidx.compose.material.SnackbarHost
import androidx.compose.material.SnackbarHostState
import androidx.compose.material.SnackbarResult
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.res.vectorResource
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import app.resources.R
import app.theme.AppTheme
import app.theme.SnackbarBackgroundColor
import app.theme.SnackbarContentColor
import kotlinx.coroutines.delay

@Composable
private fun drawSnackbar(
    modifier: Modifier ,
    snackbarData: SnackbarData,
    @DrawableRes actionIcon: Int? = null,
    weightModifier: (@Composable RowScope.() -> Unit)? = null,
    shouldDismiss: Boolean = false,
    shape: Shape = RoundedCornerShape(4.dp),
    backgroundColor: Color = SnackbarBackgroundColor,
    contentColor: Color = SnackbarContentColor,
    elevation: Dp = 6.dp,
){
    val margin = 24.dp
    // The caller's modifier is extended here, and the host passes that same modifier both to
    // SnackbarHost and to each snackbar it draws.
    val snackbarModifier = modifier
        .fillMaxWidth()
        .padding(horizontal = margin)

    Snackbar(
        modifier =snackbarModifier,
        shape = shape,
        backgroundColor = backgroundColor,
        contentColor = contentColor,
        elevation = elevation,
        content = {
            val spacing = 12
            Row(
                modifier = Modifier
                    .padding(vertical = spacing.dp)
            ) {
                // With no icon, neither the image nor its 12dp spacer is emitted, so the text
                // starts at the row's edge.
                if (actionIcon != null) {
                    Image(
                        imageVector = ImageVector.vectorResource(id = actionIcon),
                        contentDescription = null
                    )
                    Spacer(modifier = Modifier.width(spacing.dp))
                }
                // weight(1f) lets the message take all the width left over after the icon, the
                // trailing content and the close button.
                Text(
                    text = snackbarData.message,
                    style = AppTheme.typography.bodyMedium,
                    modifier = Modifier
                        .weight(1f)
                        .align(Alignment.CenterVertically),
                )

                // The trailing content runs in the row's scope, so it can use weight or align
                // itself.
                weightModifier?.invoke(this)

                if (shouldDismiss) {
                    // Tapping the close icon dismisses the data, which resumes the pending
                    // showSnackbar call with SnackbarResult.Dismissed.
                    Icon(
                        imageVector = ImageVector.vectorResource(id = R.drawable.ic_close),
                        contentDescription = null,
                        modifier = Modifier
                            .clickable(onClick = {
                                snackbarData.dismiss()
                            }),
                        tint = contentColor,
                    )
                }

            }
        })
}

@Composable
fun hostSnackbars(
    modifier: Modifier,
    hostState: SnackbarHostState,
    @DrawableRes actionIcon: Int? = null,
    weightModifier: (@Composable RowScope.() -> Unit)? = null,
    shouldDismiss: Boolean = false
){
    SnackbarHost(
        hostState = hostState,
        modifier = modifier,
        snackbar = { snackbarData ->
            drawSnackbar(
                modifier,
                snackbarData,
                actionIcon,
                weightModifier,
                shouldDismiss
            )

            // Dismiss the snackbar automatically after two seconds
            LaunchedEffect(key1 = snackbarData.message){
                // Because the effect is keyed on the message, a new message restarts the
                // two-second timer, and this dismissal ends a Short snackbar before its own four
                // seconds run out.
                delay(2000)
                snackbarData.dismiss()
            }
        })

}

suspend fun replaceSnackbar(
    hostState: SnackbarHostState,
    message: String,
    actionLabel: String? = null,
    duration: SnackbarDuration = SnackbarDuration.Short
) : SnackbarResult {
    // The host shows one snackbar at a time, so dismissing the current one first lets the queued
    // showSnackbar below appear at once.
    hostState.currentSnackbarData?.dismiss()
    // Suspends until the new snackbar is dismissed or its action is performed, then returns which
    // of the two happened.
    return hostState.showSnackbar(
        message,actionLabel, duration
    )
}
