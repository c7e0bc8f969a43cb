/*
 * Shows a list of actions as a dialog, where each row pairs an icon and a label from resources,
 * and a click hands the row's index and item to onActionClick. The callback's Boolean result
 * decides whether the dialog starts closing, by setting a remembered flag that DialogHost reads as
 * isClosing. onDismissRequest goes to DialogHost unchanged. The content is wrapped in
 * ProvideContent so strings and text follow the chosen language and text size.
 */
package app.dialog2

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import app.theme.TitleTextColor

/**
 * title and each item's iconRes and textRes are resource ids; onActionClick returns true to close
 * the dialog after an action, or false to keep it open.
 */
@Composable
fun ActionDialog(
    onDismissRequest: () -> Unit,
    title: Int? = null,
    actionList: List<ActionItem>,
    onActionClick: (Int, ActionItem) -> Boolean
) {
    // Remembered so the closing flag survives recomposition; this code only ever moves it from
    // false to true, and nothing here resets it.
    val isActiveClose = remember { mutableStateOf(false) }
    DialogHost(
        isClosing = isActiveClose.readActiveState(),
        onDismissRequest = onDismissRequest,
    ) {
        // Gives the list the app's chosen locale and font scale, so stringResource and text sizes
        // below follow them.
        ProvideContent {
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .background(color = Color.White)
                    .navigationBarsPadding()
            ) {
                // With a null title no header is drawn, and the list starts at the top.
                title?.let {
                    Text(
                        text = stringResource(it),
                        modifier = Modifier.padding(16.dp),
                        color = TitleTextColor,
                        style = MaterialTheme.typography.titleLarge
                    )
                }
                LazyColumn() {
                    // index is the item's position in actionList, so the third entry reports 2.
                    itemsIndexed(actionList) { index, currentItem ->
                        Row(
                            modifier = Modifier
                                .fillMaxWidth()
                                .clickable {
                                    // a true result from the callback closes the dialog
                                    val isActiveEscape = onActionClick.invoke(index, currentItem)
                                    if (isActiveEscape) {
                                        isActiveClose.setActiveState(true)
                                    }
                                }
                                .padding(16.dp),
                            horizontalArrangement = Arrangement.Start,
                            verticalAlignment = Alignment.CenterVertically
                        ) {
                            // The icon has no content description; the label beside it names the
                            // row.
                            Icon(
                                painter = painterResource(currentItem.iconRes),
                                contentDescription = null
                            )
                            Spacer(modifier = Modifier.width(32.dp))
                            Text(
                                text = stringResource(currentItem.textRes),
                                style = MaterialTheme.typography.bodyLarge,
                            )
                        }
                    }
                }
            }
        }
    }
}

private fun MutableState<Boolean>.readActiveState() = this.value

private fun MutableState<Boolean>.setActiveState(value: Boolean) {
    this.value = value
}
