/*
 * Builds a Compose terms screen: an illustration, an intro title, a dashed box showing the code
 * EXAMPLE1234 with a copy icon, a terms sentence whose link part navigates, and a bottom share
 * button. TermsScreen holds a remembered SnackbarHostState and coroutine scope and passes both to
 * renderContent, so the copy action and the snackbar host in the page overlay work on the same
 * state. Click handlers call plain helper functions: copying writes to the clipboard and then
 * launches a snackbar, a tap on the text looks up a tagged annotation at the tap offset and
 * navigates to its route, and sharing opens a send chooser.
 */
package app.support.ui

import android.content.Context
import android.content.Intent
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.text.ClickableText
import androidx.compose.material.Text
import androidx.compose.material.SnackbarHostState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalClipboardManager
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.unit.dp
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.navigation.NavController
import app.dialog2.CommonResPage
import app.dialog2.PrimaryButton
import app.routes.SessionRoute
import app.platform.LocalNavControllerProvider
import app.resources.DrawableIds
import app.resources.ResourceIds
import app.compose.components.hostSnackbars
import app.compose.components.replaceSnackbar
import app.theme.AppTheme
import app.theme.BodyTextColor
import app.theme.TitleTextColor
import kotlinx.coroutines.launch

@Composable
fun TermsScreen(
    navController: NavController = LocalNavControllerProvider.getNavController()
) {
    // remember keeps one host state across recompositions; without it each recomposition would
    // create a fresh state and the overlay host would lose messages shown by the copy action.
    val snackbarState = remember { SnackbarHostState() }
    // This scope is tied to this composition, so a snackbar coroutine started from the copy click
    // is cancelled when the screen leaves composition.
    val coroutineScope = rememberCoroutineScope()

    CommonResPage(
        titleRes = ResourceIds.pageTitle,
        overlay = {
            hostSnackbars(
                modifier = Modifier
                    .align(Alignment.BottomCenter)
                    .padding(bottom = 12.dp),
                hostState = snackbarState,
                actionIcon = DrawableIds.snackbarIcon
            )
        },
        content = {
            renderContent(navController, snackbarState, coroutineScope)
        }
    )
}

@Composable
private fun ColumnScope.renderContent(
    navController: NavController,
    snackbarState: SnackbarHostState,
    coroutineScope: kotlinx.coroutines.CoroutineScope
) {
    // All resources and composition locals are read here because the click lambdas below are not
    // composable and cannot call stringResource or read locals themselves.
    val clipboardManager = LocalClipboardManager.current
    val context = LocalContext.current
    val copyHint = stringResource(ResourceIds.copyHint)
    // Formats the share template with the same code shown in the box, so the shared text and the
    // displayed code match.
    val shareData = stringResource(ResourceIds.shareTemplate, "EXAMPLE1234")
    val termsText = stringResource(ResourceIds.termsPrefix)
    val termsLinkText = stringResource(ResourceIds.termsLink)

    Column(
        modifier = Modifier
            .fillMaxWidth()
            .weight(1f, true),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Spacer(modifier = Modifier.height(12.dp))
        Image(
            painter = painterResource(DrawableIds.illustration),
            contentDescription = null,
            modifier = Modifier
                .width(115.dp)
                .height(105.dp)
        )

        Spacer(modifier = Modifier.height(40.dp))
        Text(
            text = stringResource(ResourceIds.introText),
            modifier = Modifier.padding(horizontal = 40.dp),
            color = TitleTextColor,
            textAlign = TextAlign.Center,
            style = AppTheme.typography.title
        )

        Spacer(modifier = Modifier.height(50.dp))
        // The theme color is read during composition and captured as a plain value, because the
        // drawBehind lambda runs at draw time outside composition.
        val borderColor = AppTheme.colors.primary
        // Modifier order matters: the background and dashed border cover the area inside the 16dp
        // side margin, and the 12dp inner padding then keeps the code and icon off the border.
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 16.dp)
                .background(Color.White)
                .drawBehind { drawDashedBorder(borderColor, this) }
                .padding(12.dp)
        ) {
            Text(
                text = "EXAMPLE1234",
                modifier = Modifier.align(Alignment.Center),
                color = borderColor,
                style = AppTheme.typography.code
            )

            Image(
                painter = painterResource(DrawableIds.copyIcon),
                contentDescription = null,
                modifier = Modifier
                    .size(24.dp)
                    .align(Alignment.CenterEnd)
                    .clickable {
                        // Only the hint string is passed in; the copied text itself is fixed
                        // inside copyHintToClipboard.
                        copyHintToClipboard(clipboardManager, coroutineScope, snackbarState, copyHint)
                    }
            )
        }

        Spacer(modifier = Modifier.height(20.dp))

        // 条款文字，链接部分带注解用于跳转
        val annotatedText = buildAnnotatedString {
            append(termsText)
            // The annotation starts after the prefix and is closed by pop, so only the link
            // characters carry the tag and the route.
            pushStringAnnotation("TermsAndConditions", SessionRoute.Terms.route)
            withStyle(
                SpanStyle(
                    color = AppTheme.colors.primary,
                    textDecoration = TextDecoration.Underline
                )
            ) {
                append(termsLinkText)
            }
            pop()
        }

        ClickableText(
            text = annotatedText,
            modifier = Modifier.padding(horizontal = 40.dp),
            style = AppTheme.typography.body.copy(
                color = BodyTextColor,
                textAlign = TextAlign.Center
            ),
            onClick = { offset ->
                navigateToAnnotation(annotatedText, "TermsAndConditions", navController, offset)
            }
        )
    }

    // Placed after the weighted Column in the same ColumnScope, so it sits under the
    // scrollable-height content rather than inside it.
    PrimaryButton(
        modifier = Modifier.background(Color.White),
        onClick = { share(context, shareData) },
        content = TermsContentHolder.content
    )
}

/**
 * 绘制虚线边框
 */
private fun drawDashedBorder(color: Color, drawScope: androidx.compose.ui.graphics.drawscope.DrawScope) {
    with(drawScope) {
        // With no size given the rectangle covers the whole draw area of the Box; the dash array
        // means 5dp drawn, 5dp gap, starting at phase 0, and at density 2 the stroke is 2px wide.
        drawRect(
            color = color,
            style = androidx.compose.ui.graphics.drawscope.Stroke(
                width = 1.dp.toPx(),
                pathEffect = androidx.compose.ui.graphics.PathEffect.dashPathEffect(
                    floatArrayOf(5.dp.toPx(), 5.dp.toPx()),
                    0f
                )
            )
        )
    }
}

/**
 * 复制文本到剪贴板并显示Snackbar提示
 */
private fun copyHintToClipboard(
    clipboardManager: androidx.compose.ui.platform.ClipboardManager,
    coroutineScope: kotlinx.coroutines.CoroutineScope,
    snackbarState: SnackbarHostState,
    copyHint: String
) {
    val copyText = "EXAMPLE1234"
    // The clipboard is written synchronously before the coroutine starts, so the text is already
    // copied when the hint appears.
    clipboardManager.setText(AnnotatedString(copyText))
    // The snackbar call runs in a coroutine because it is invoked from a plain click callback, not
    // from a suspending context.
    coroutineScope.launch {
        replaceSnackbar(
            hostState = snackbarState,
            message = copyHint
        )
    }
}

/**
 * 处理文本点击事件，跳转到注解对应的页面
 */
private fun navigateToAnnotation(
    annotationText: AnnotatedString,
    annotationTag: String,
    navController: NavController,
    index: Int
) {
    // Only annotations with this tag that cover the tapped index are returned; with a 10-character
    // prefix, a tap at index 3 finds nothing and does nothing, while index 12 yields the route.
    annotationText.getStringAnnotations(annotationTag, index, index)
        .firstOrNull()?.let { annotation ->
            navController.navigate(annotation.item)
        }
}


/**
 * 处理分享功能
 */
private fun share(context: Context, shareData: String) {
    // A plain-text ACTION_SEND intent carrying shareData; wrapping it in createChooser with a null
    // title shows the system share picker instead of a default app.
    val intent = Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, shareData)
    context.startActivity(Intent.createChooser(intent, null))
}
