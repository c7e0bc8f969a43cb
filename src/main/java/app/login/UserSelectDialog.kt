/*
 * Shows a sheet-style dialog that lists users so one can be picked and then confirmed. The choice
 * is held in remembered local state and is handed to onSelect only when the confirm button is
 * pressed; after that, the dialog asks to be dismissed. Rows compare users with ==, so users that
 * are equal by equals are highlighted together.
 */
package app.login

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Icon
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

import app.R
import app.icons.R as IconR
import app.dialog2.DialogHost
import app.compose.components.ActionButton
import app.compose.components.Palette
import app.theme.AppTheme
import app.theme.SelectedItemBackground
import app.theme.SheetBackground
import app.theme.TextPrimary

import com.lorsatix.lib.network.model.MarsUser

@Composable
fun UserSelectDialog(
    onDismissRequest: () -> Unit,
    marsUserList: List<MarsUser>,
    onSelect: (MarsUser) -> Unit
) {
    // Null means nothing is chosen yet, which keeps the confirm button disabled. Tapping a
    // selected row sets the same user again, so once a user is picked, some user stays selected.
    var selectedUser: MarsUser? by remember { mutableStateOf<MarsUser?>(null) }

    DialogHost(
        onDismissRequest = onDismissRequest
    ) {
        // Only the top corners are rounded. navigationBarsPadding adds the system navigation bar
        // inset at the bottom, so the content is not drawn under that bar.
        Column(
            modifier = Modifier
                .background(SheetBackground, RoundedCornerShape(topStart = 8.dp, topEnd = 8.dp))
                .fillMaxWidth()
                .navigationBarsPadding()
        ) {
            Spacer(modifier = Modifier.height(10.dp))
            // Drag handle
            Spacer(
                modifier = Modifier
                    .width(32.dp)
                    .height(3.dp)
                    .background(Palette.dragHandle, AppTheme.shapes.small)
                    .align(Alignment.CenterHorizontally)
            )
            Spacer(modifier = Modifier.height(12.dp))
            Text(
                text = stringResource(R.string.select_user_title),
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(start = 16.dp, top = 8.dp, end = 16.dp, bottom = 16.dp),
                style = AppTheme.typography.title.copy(color = TextPrimary, fontWeight = FontWeight.Bold)
            )
            Spacer(modifier = Modifier.height(8.dp))
            // A fixed 240dp height fits five 48dp rows (240 / 48 = 5). Longer lists scroll inside
            // it, and shorter ones leave blank space below.
            LazyColumn(modifier = Modifier.fillMaxWidth().height(240.dp)) {
                // items is given no key, so rows are tracked by position. Because clickable comes
                // after padding, the 12dp side margins of each row don't respond to taps, while
                // the highlight background fills the full width.
                items(marsUserList) { user ->
                    Row(
                        modifier = Modifier
                            .fillMaxWidth()
                            .height(48.dp)
                            .background(if (selectedUser == user) SelectedItemBackground else Color.Transparent)
                            .padding(horizontal = 12.dp)
                            .clickable { selectedUser = user },
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        // If outletInfo is null, or its name is null, the row shows empty text but
                        // can still be selected.
                        Text(
                            text = user.outletInfo?.regLegalBusinessName ?: "",
                            modifier = Modifier.weight(1f),
                            style = AppTheme.typography.body.copy(color = TextPrimary)
                        )
                        Spacer(modifier = Modifier.width(8.dp))

                        // The check mark is drawn only on the selected row. weight(1f) on the text
                        // keeps this icon pinned to the row's right end.
                        if (selectedUser == user) {
                            Icon(
                                painter = painterResource(IconR.drawable.ic_check),
                                contentDescription = null,
                                modifier = Modifier.size(24.dp),
                                tint = Palette.accent
                            )
                        }
                    }
                }
            }

            Spacer(modifier = Modifier.height(16.dp))
            Box(modifier = Modifier.padding(horizontal = 24.dp)) {
                // The let guard backs up the enabled flag by skipping both callbacks when nothing
                // is selected. onSelect runs before onDismissRequest, so the caller gets the user
                // before being asked to close the dialog.
                ActionButton(
                    modifier = Modifier.fillMaxWidth(),
                    enabled = selectedUser != null,
                    onClick = {
                        selectedUser?.let {
                            onSelect(it)
                            onDismissRequest()
                        }
                    },
                    text = stringResource(R.string.confirm)
                )
            }
            // This bottom gap sits below the button and is added on top of the navigation bar
            // inset.
            Spacer(modifier = Modifier.height(16.dp))
        }
    }
}
