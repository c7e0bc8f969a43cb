/*
 * Renders the body of the announcement card: an icon, the first announcement's subject and message
 * on two lines, and a close button. Tapping close does not hide anything here. It sends a
 * CloseAnnouncement intent to the shared LaunchViewModel, so whether the card disappears depends
 * on the state that view model publishes.
 */
package app.login4

import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import app.launch.LaunchViewModel
import app.launch.UiAction
import app.resources.DrawableIds
import app.theme.AnnouncementTextColor
import app.theme.AppTheme
import com.lorsatix.lib.network.model.Announcement

@Composable
internal fun AnnouncementItems(list: List<Announcement>, configVM: LaunchViewModel) {
    // first() throws on an empty list, so callers must pass at least one item; AnnouncementContent
    // checks isNullOrEmpty before calling. Any announcements after the first are not shown.
    val latest = list.first()

    fun dismiss() {
        configVM.sendIntent(UiAction.CloseAnnouncement)
    }

    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 16.dp, vertical = 12.dp)
    ) {
        Image(
            painter = painterResource(DrawableIds.announcement),
            contentDescription = null,
            modifier = Modifier
                .width(24.dp)
                .height(32.dp),
            contentScale = ContentScale.Fit
        )
        Spacer(modifier = Modifier.width(12.dp))
        // A missing subject or message becomes an empty string, so the newline is always present:
        // a null subject with message "Hi" gives "\nHi". The weight lets the text take whatever
        // width the fixed icons and spacers leave.
        Text(
            text = (latest.subject ?: "") + "\n" + (latest.message ?: ""),
            modifier = Modifier.weight(1f),
            color = AnnouncementTextColor,
            style = AppTheme.typography.caption
        )
        Spacer(modifier = Modifier.width(16.dp))
        // clickable comes after padding, so only the inner 24dp area reacts to taps, not the full
        // 32dp box.
        Image(
            painter = painterResource(DrawableIds.close),
            contentDescription = null,
            modifier = Modifier
                .size(32.dp)
                .padding(4.dp)
                .clickable { dismiss() }
        )
    }
}
