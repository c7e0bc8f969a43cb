/*
 * Lists the inbox messages from InboxViewModel's state, each as a subject above its body with a
 * divider below. A message counts as read only when isRead is exactly "Y". Tapping an unread
 * message sends a Read intent; once it succeeds, the state flags that message as read and its
 * subject stops being bold.
 */
package app.inbox

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material.Divider
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.viewModel
import app.theme.AppTheme
import app.theme.DividerColor
import app.theme.ItemBackground
import app.theme.PrimaryText
import app.theme.TextSecondary

/** The inbox's messages, unread ones in bold; tapping an unread message marks it read. */
@Composable
fun InboxScreen(viewModel: InboxViewModel = viewModel()) {
    // Collects the view model's state flow, so the list recomposes whenever the messages or their
    // read flags change.
    val state by viewModel.stateFlowRef.collectAsState()
    LazyColumn(Modifier.fillMaxSize()) {
        items(state.messages) { message ->
            val read = message.isRead == "Y"
            // Taps on read messages do nothing.
            Column(
                Modifier.fillMaxWidth().background(ItemBackground)
                    .clickable { if (!read) viewModel.sendIntent(InboxIntent.Read(message.notifyId)) }
                    .padding(16.dp)
            ) {
                // A null subject or body shows as empty text.
                Text(
                    text = message.subject.orEmpty(),
                    color = PrimaryText,
                    style = AppTheme.typography.body.copy(fontWeight = if (read) FontWeight.Normal else FontWeight.Bold)
                )
                Text(text = message.message.orEmpty(), color = TextSecondary, style = AppTheme.typography.caption)
            }
            // A divider follows every message, including the last.
            Divider(color = DividerColor)
        }
    }
}
