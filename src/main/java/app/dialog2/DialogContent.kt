/*
 * Two composables draw a modal dialog card: a white rounded surface with optional title and body
 * slots, a hairline divider, and a 44 dp button row. DialogContent puts one caller-supplied button
 * slot in that row. CommonConfirmDialog fills the row with an optional dismiss button, a vertical
 * separator and a confirm button. Both rebuild the caller's DialogProperties with
 * usePlatformDefaultWidth turned off, and both wrap the card in DialogTheme. Each slot gets its
 * text style through ProvideTextStyle, so plain Text inside a slot takes that colour, weight and
 * alignment unless it sets its own.
 */
package app.dialog2

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Divider
import androidx.compose.material.ProvideTextStyle
import androidx.compose.material.Surface
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import androidx.constraintlayout.compose.layoutId
import app.R
import app.theme.AppColors
import app.theme.AppTheme
import app.theme.DialogTextColor
import app.theme.DividerColor

// Horizontal padding around the title box
private val dialogModifierA: Modifier = Modifier.padding(horizontal = 16.dp)

// Horizontal padding around the body text box
private val dialogModifierB: Modifier = Modifier.padding(horizontal = 16.dp)

/**
 * The default buttons slot is one full-width, centred dismiss label that calls onDismissRequest.
 * That default can only refer to onDismissRequest because that parameter is declared earlier in
 * the list.
 */
@Composable
fun DialogContent(
    modifier: Modifier = Modifier,
    onDismissRequest: () -> Unit,
    properties: DialogProperties = DialogProperties(),
    title: (@Composable () -> Unit)? = null,
    body: (@Composable () -> Unit)? = null,
    buttons: @Composable () -> Unit = {
        Text(
            text = stringResource(R.string.dialog_dismiss),
            modifier = Modifier.fillMaxWidth().clickable(onClick = onDismissRequest),
            textAlign = TextAlign.Center
        )
    }
): Unit {
    // Only back-press, click-outside, secure-policy and decor-fit settings are taken from the
    // caller; usePlatformDefaultWidth is always false. The card's width therefore comes from its
    // content and the 32 dp side padding below, for example at most 296 dp on a 360 dp wide
    // window.
    Dialog(
        onDismissRequest = onDismissRequest,
        properties = DialogProperties(
            dismissOnBackPress = properties.dismissOnBackPress,
            dismissOnClickOutside = properties.dismissOnClickOutside,
            securePolicy = properties.securePolicy,
            usePlatformDefaultWidth = false,
            decorFitsSystemWindows = properties.decorFitsSystemWindows
        )
    ) {
        DialogTheme {
            // The caller's modifier comes before the padding, so any size the caller sets includes
            // the 32 dp margins on each side.
            Surface(
                modifier = modifier.padding(horizontal = 32.dp),
                shape = RoundedCornerShape(14.dp),
                color = Color.White
            ) {
                Column(horizontalAlignment = Alignment.CenterHorizontally) {
                    // The spacers stay even when title or body is null. The empty boxes then
                    // measure zero height, so with neither slot there are still 19 + 4 + 17 = 40
                    // dp above the divider.
                    Spacer(Modifier.height(19.dp))
                    Box(dialogModifierA.layoutId("title")) {
                        if (title != null) {
                            // Centred semi-bold title style, given to the title content as the
                            // current text style.
                            ProvideTextStyle(
                                AppTheme.typography.title.copy(
                                    color = DialogTextColor,
                                    fontWeight = FontWeight.SemiBold,
                                    textAlign = TextAlign.Center
                                ),
                                title
                            )
                        }
                    }
                    Spacer(Modifier.height(4.dp))
                    Box(dialogModifierB.layoutId("text")) {
                        if (body != null) {
                            // The body style keeps the typography body weight and only changes
                            // colour and alignment.
                            ProvideTextStyle(
                                AppTheme.typography.body.copy(
                                    color = DialogTextColor,
                                    textAlign = TextAlign.Center
                                ),
                                body
                            )
                        }
                    }
                    Spacer(Modifier.height(17.dp))
                    // Hairline divider that separates the content from the button row.
                    Divider(color = DividerColor, thickness = 0.33.dp)
                    // The row is fixed at 44 dp high and centres its children both ways, so a
                    // single narrow button sits in the middle.
                    Row(
                        modifier = Modifier.layoutId("buttons").fillMaxWidth().height(44.dp),
                        horizontalArrangement = Arrangement.Center,
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        // This uses the button typography with no text alignment, so the default
                        // slot centres its own label with TextAlign.Center.
                        ProvideTextStyle(
                            AppTheme.typography.button.copy(
                                color = AppColors.accent,
                                fontWeight = FontWeight.SemiBold
                            ),
                            buttons
                        )
                    }
                }
            }
        }
    }
}

/**
 * The button slots are RowScope extensions, which lets the defaults use weight(1f) so the two
 * buttons split the row evenly. Passing null for dismissButton leaves only the confirm button. The
 * default confirm runs onConfirm and then onDismissRequest, so the caller does not have to close
 * the dialog after confirming. onConfirm defaults to doing nothing.
 */
@Composable
fun CommonConfirmDialog(
    modifier: Modifier = Modifier,
    properties: DialogProperties = DialogProperties(),
    title: (@Composable () -> Unit)? = null,
    body: (@Composable () -> Unit)? = null,
    onDismissRequest: () -> Unit,
    onConfirm: () -> Unit = {},
    dismissButton: (@Composable RowScope.() -> Unit)? = {
        Text(
            text = stringResource(R.string.dialog_cancel),
            modifier = Modifier.weight(1f).clickable(onClick = onDismissRequest)
        )
    },
    confirmButton: @Composable RowScope.() -> Unit = {
        Text(
            text = stringResource(R.string.dialog_confirm),
            modifier = Modifier.weight(1f).clickable(onClick = {
                onConfirm()
                onDismissRequest()
            })
        )
    }
): Unit {
    // Same property rebuild as in DialogContent: the caller's width setting is ignored so the 32
    // dp side padding decides the width.
    Dialog(
        onDismissRequest = onDismissRequest,
        properties = DialogProperties(
            dismissOnBackPress = properties.dismissOnBackPress,
            dismissOnClickOutside = properties.dismissOnClickOutside,
            securePolicy = properties.securePolicy,
            usePlatformDefaultWidth = false,
            decorFitsSystemWindows = properties.decorFitsSystemWindows
        )
    ) {
        DialogTheme {
            Surface(
                modifier = modifier.padding(horizontal = 32.dp),
                shape = RoundedCornerShape(14.dp),
                color = Color.White
            ) {
                // The layout down to the divider matches DialogContent step for step, so spacing
                // or style changes need to be made in both functions.
                Column(horizontalAlignment = Alignment.CenterHorizontally) {
                    Spacer(Modifier.height(19.dp))
                    Box(dialogModifierA.layoutId("title")) {
                        if (title != null) {
                            ProvideTextStyle(
                                AppTheme.typography.title.copy(
                                    color = DialogTextColor,
                                    fontWeight = FontWeight.SemiBold,
                                    textAlign = TextAlign.Center
                                ),
                                title
                            )
                        }
                    }
                    Spacer(Modifier.height(4.dp))
                    Box(dialogModifierB.layoutId("text")) {
                        if (body != null) {
                            ProvideTextStyle(
                                AppTheme.typography.body.copy(
                                    color = DialogTextColor,
                                    textAlign = TextAlign.Center
                                ),
                                body
                            )
                        }
                    }
                    Spacer(Modifier.height(17.dp))
                    Divider(color = DividerColor, thickness = 0.33.dp)
                    Row(
                        modifier = Modifier.layoutId("buttons").fillMaxWidth().height(44.dp),
                        horizontalArrangement = Arrangement.Center,
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        // The dismiss button and its separator are drawn together or not at all.
                        // With only a confirm button, the row has no separator and the confirm
                        // button's weight fills the whole width.
                        if (dismissButton != null) {
                            // The dismiss style is centred accent text at normal weight. Centring
                            // is needed because a weighted Text is wider than its label.
                            ProvideTextStyle(
                                AppTheme.typography.dialogButton.copy(
                                    color = AppColors.accent,
                                    textAlign = TextAlign.Center
                                )
                            ) {
                                dismissButton()
                            }
                            // Vertical separator between the two buttons
                            Spacer(
                                Modifier.fillMaxHeight().width(0.33.dp).background(DividerColor)
                            )
                        }
                        // The confirm style matches the dismiss style but is semi-bold, which
                        // marks the confirm button as the main action.
                        ProvideTextStyle(
                            AppTheme.typography.dialogButton.copy(
                                color = AppColors.accent,
                                fontWeight = FontWeight.SemiBold,
                                textAlign = TextAlign.Center
                            )
                        ) {
                            confirmButton()
                        }
                    }
                }
            }
        }
    }
}
