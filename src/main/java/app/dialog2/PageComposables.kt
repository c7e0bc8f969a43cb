/*
 * Builds the shared page frame for screens: a full-size column holding a status bar spacer tinted
 * by the title color, a title bar, an optional divider and the caller's content, with an optional
 * overlay stacked over it in an enclosing box. CommonResPage only resolves a string resource and
 * forwards to CommonPage. MGRScaffoldWithVM wraps CommonPage with a snackbar host that shows error
 * events from a view model. MGRTitleBar lays out a leading icon button, a centered one-line title,
 * and either trailing actions or a mirrored placeholder icon.
 */
package app.dialog2

import androidx.activity.compose.LocalOnBackPressedDispatcherOwner
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Divider
import androidx.compose.material.Icon
import androidx.compose.material.IconButton
import androidx.compose.material.SnackbarHostState
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.res.vectorResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import app.R
import app.compose.components.hostSnackbars
import app.compose.components.replaceSnackbar
import app.dialog.BaseViewModel
import app.dialog.ErrorEffect
import app.dialog.EventEffect
import app.theme.DividerColor
import app.theme.PageBackgroundColor
import app.theme.PlaceholderIconTint
import app.theme.AppTheme
import app.theme.TitleBarColor
import app.theme.TitleIconTint
import app.theme.TitleTextColor
import kotlinx.coroutines.launch

@Composable
fun CommonResPage(
    titleRes: Int,
    onBackClick: (() -> Unit)? = null,
    titleIcon: Int = R.drawable.app_icon,
    showDivider: Boolean = true,
    titleColor: Color = TitleBarColor,
    backgroundColor: Color = PageBackgroundColor,
    overlay: (@Composable BoxScope.() -> Unit)? = null,
    trailingIcon: (@Composable RowScope.() -> Unit)? = null,
    content: @Composable ColumnScope.() -> Unit
) {
    // Because titleIcon defaults to the app icon here, leaving onBackClick null makes that icon
    // trigger system back in CommonPage.
    CommonPage(
        title = stringResource(titleRes),
        titleIcon = titleIcon,
        onBackClick = onBackClick,
        showDivider = showDivider,
        titleColor = titleColor,
        backgroundColor = backgroundColor,
        overlay = overlay,
        trailingIcon = trailingIcon,
        content = content
    )
}

@Composable
fun CommonPage(
    title: String,
    titleIcon: Int? = null,
    onBackClick: (() -> Unit)? = null,
    showDivider: Boolean = true,
    titleColor: Color = TitleBarColor,
    backgroundColor: Color = PageBackgroundColor,
    overlay: (@Composable BoxScope.() -> Unit)? = null,
    trailingIcon: (@Composable RowScope.() -> Unit)? = null,
    content: @Composable ColumnScope.() -> Unit
) {
    // The owner can be absent from the composition, in which case the fallback back click does
    // nothing.
    val backDispatcher = LocalOnBackPressedDispatcherOwner.current?.onBackPressedDispatcher
    // An icon without its own click handler acts as a back button
    val effectiveBackClick: () -> Unit = if (titleIcon != null && onBackClick == null) {
        { backDispatcher?.onBackPressed() }
    } else {
        // With no titleIcon the title bar draws no button, so this handler is unused; with neither
        // an icon nor a handler it is a no-op.
        onBackClick ?: { }
    }

    // The Box lets the overlay stack above the column; it is invoked after the column, so it is
    // drawn on top.
    Box {
        Column(
            modifier = Modifier
                .fillMaxSize()
                .background(backgroundColor)
                .navigationBarsPadding()
        ) {
            // The spacer takes titleColor while the title bar below always uses TitleBarColor, so
            // titleColor only affects the status bar strip.
            StatusBarSpacer(Modifier.background(titleColor))

            MGRTitleBar(
                titleIcon = titleIcon,
                onBackClick = effectiveBackClick,
                title = title,
                trailingIcon = trailingIcon
            )

            if (showDivider) {
                Divider(color = DividerColor)
            }
            content()
        }

        // Invoking with the Box scope lets the overlay position itself with align, as the snackbar
        // host in MGRScaffoldWithVM does.
        overlay?.invoke(this)
    }
}

@Composable
fun MGRScaffoldWithVM(
    title: String,
    pageVM: BaseViewModel<*, *, *>,
    onBackClick: () -> Unit = { },
    titleIcon: Int = R.drawable.app_icon,
    titleColor: Color = Color.Transparent,
    backgroundColor: Color = PageBackgroundColor,
    trailingIcon: (@Composable RowScope.() -> Unit)? = null,
    content: @Composable ColumnScope.(SnackbarHostState) -> Unit
) {
    val coroutineScope = rememberCoroutineScope()
    // remember keeps one host across recompositions so the event handler and the overlay work with
    // the same instance.
    val snackbarHostState = remember { SnackbarHostState() }

    // Only ErrorEffect events produce a snackbar; every other event from the view model is ignored
    // here.
    EventEffect(pageVM) { event ->
        when (event) {
            is ErrorEffect -> {
                // The scope comes from rememberCoroutineScope, so a pending snackbar job is
                // cancelled when the page leaves composition.
                coroutineScope.launch {
                    replaceSnackbar(snackbarHostState, message = event.message)
                }
            }
            else -> {}
        }
    }

    // onBackClick is never null here, so CommonPage's back-dispatcher fallback never applies and
    // the default icon click does nothing unless a handler is passed.
    CommonPage(
        title = title,
        titleIcon = titleIcon,
        onBackClick = onBackClick,
        showDivider = true,
        titleColor = titleColor,
        backgroundColor = backgroundColor,
        overlay = {
            hostSnackbars(
                modifier = Modifier.align(Alignment.BottomCenter),
                hostState = snackbarHostState
            )
        },
        trailingIcon = trailingIcon
    ) {
        // Content receives the same host so it can post its own messages into the overlay.
        content(snackbarHostState)
    }
}

@Composable
fun MGRTitleBar(
    titleIcon: Int? = null,
    onBackClick: () -> Unit = { },
    title: String,
    trailingIcon: (@Composable RowScope.() -> Unit)? = null
) {
    // Fixed 64dp height with 4dp side padding; children are vertically centered.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .background(TitleBarColor)
            .padding(horizontal = 4.dp)
            .height(64.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        if (titleIcon != null) {
            IconButton(onClick = onBackClick) {
                Icon(
                    imageVector = ImageVector.vectorResource(id = titleIcon),
                    contentDescription = null,
                    tint = TitleIconTint
                )
            }
        }

        // weight(1f) gives the title all width left between the leading and trailing slots, and
        // long titles are cut to one line with an ellipsis.
        Text(
            text = title,
            modifier = Modifier.weight(1f),
            color = TitleTextColor,
            textAlign = TextAlign.Center,
            overflow = TextOverflow.Ellipsis,
            maxLines = 1,
            style = AppTheme.typography.h6.copy(fontWeight = FontWeight.Bold)
        )

        // invoke returns Unit when trailingIcon is set, so the run branch runs only when
        // trailingIcon is null.
        trailingIcon?.invoke(this) ?: run {
            // Without trailing actions, a second icon with a no-op click balances the leading one
            if (titleIcon != null) {
                // The same drawable is reused with PlaceholderIconTint so the right slot matches
                // the left one in width, keeping the weighted title centered.
                IconButton(onClick = { }) {
                    Icon(
                        imageVector = ImageVector.vectorResource(id = titleIcon),
                        contentDescription = null,
                        tint = PlaceholderIconTint
                    )
                }
            }
        }
    }
}
