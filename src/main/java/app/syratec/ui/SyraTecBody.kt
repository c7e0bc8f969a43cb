/*
 * Renders the screen shown after a collection request succeeds, inside CommonPage with a title
 * from resources. A header block shows the success title and a message with a success icon. Below
 * it come the request details through ConfirmContent when data is non-null, then two full-width
 * buttons held at the bottom by a weighted spacer. The composable keeps no state, and each
 * callback is passed straight to one button's onClick, so the caller decides what each action
 * does.
 */
package app.syratec.ui

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.Button
import androidx.compose.material.ButtonDefaults
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import app.dialog2.CommonPage
import app.resources.DrawableIds
import app.resources.ResourceIds
import app.theme.AppTheme
import app.theme.HeaderBackgroundColor
import app.theme.PrimaryTextColor
import com.lorsatix.max.bus.india.ui.syratec.model.RequestingConfirmData

/**
 * Every action leaves through makeAnotherCollection or goToPending. A null data only drops the
 * details section; the header and both buttons still show.
 */
@Composable
fun SyraTecBody(
    data: RequestingConfirmData?,
    makeAnotherCollection: () -> Unit,
    goToPending: () -> Unit,
) {
    CommonPage(
        title = stringResource(id = ResourceIds.SIDE_requesting_Page_Title),
        content = {
            Column(modifier = Modifier.fillMaxWidth().background(HeaderBackgroundColor).padding(16.dp)) {
                // The style is copied from the theme body style with PrimaryTextColor and bold
                // weight, so the shared typography object is not changed.
                Text(
                    text = stringResource(id = ResourceIds.request_collection_success_title),
                    style = AppTheme.typography.body.copy(color = PrimaryTextColor, fontWeight = FontWeight.Bold),
                )
                Row {
                    Text(
                        text = stringResource(id = ResourceIds.request_collection_success_message),
                        style = AppTheme.typography.body.copy(color = Color.White, fontWeight = FontWeight.Bold),
                    )
                    // The 12dp gap keeps the 16dp success icon apart from the message text in the
                    // same row.
                    Spacer(modifier = Modifier.width(12.dp))
                    // The icon is decorative: contentDescription is null, so accessibility
                    // services skip it and the message text carries the meaning.
                    Image(
                        painter = painterResource(id = DrawableIds.ic_success),
                        contentDescription = null,
                        modifier = Modifier.size(16.dp),
                    )
                }
            }
            Spacer(modifier = Modifier.height(20.dp))
            data?.also {
                // isVerifiedCustomer is false here, while SyraTecPage passes true to the same
                // ConfirmContent.
                ConfirmContent(confirmData = it, isVerifiedCustomer = false)
            }
            // Takes the remaining height so the buttons sit at the bottom
            Spacer(
                modifier = Modifier
                    .fillMaxWidth()
                    .weight(1f, true)
                    .padding(horizontal = 16.dp)
                    .background(Color.White)
            )
            Spacer(modifier = Modifier.height(16.dp))
            Button(
                modifier = Modifier.fillMaxWidth().height(46.dp).padding(start = 16.dp, end = 16.dp),
                onClick = makeAnotherCollection
            ) {
                // The label comes from page_Back, while the click runs makeAnotherCollection.
                Text(
                    text = stringResource(id = ResourceIds.page_Back),
                )

            }
            Spacer(modifier = Modifier.height(16.dp))
            Button(
                modifier = Modifier.fillMaxWidth().height(46.dp).padding(start = 16.dp, end = 16.dp),
                onClick = goToPending,
                colors = ButtonDefaults.buttonColors(
                    backgroundColor = Color.White,
                    contentColor = AppTheme.colors.primary,
                ),
                border = BorderStroke(1.dp, AppTheme.colors.primary),
            ) {
                // Text inherits contentColor from the button colors above, so it draws in
                // AppTheme.colors.primary on white, matching the 1dp border.
                Text(
                    text = stringResource(id = ResourceIds.pending_requests),
                )

            }
            Spacer(modifier = Modifier.height(16.dp))
            Spacer(modifier = Modifier.navigationBarsPadding())
        }
    )
}
