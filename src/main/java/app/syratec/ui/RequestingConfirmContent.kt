/*
 * Renders a confirmation card for a payment request. It shows the vpa text, the transaction amount
 * and its caption, a divider, then a summary with a total row, an expiry line and the notes,
 * closed by a second divider. The amount is converted to Long and formatted with the currency
 * tools from getCurrencyTools() on LocalCurrencyToolsProvider.
 */
package app.syratec.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Divider
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import app.platform.LocalCurrencyToolsProvider
import app.theme.AppTheme
import app.theme.DividerColor
import app.resources.ResourceIds
import app.theme.TextMuted
import app.theme.TextPrimary
import app.theme.TextSecondary
import com.lorsatix.max.bus.india.ui.syratec.model.RequestingConfirmData

@Composable
fun ConfirmContent(confirmData: RequestingConfirmData, isVerifiedCustomer: Boolean) {
    // Formatted once and reused for both the headline amount and the total row, so the two values
    // always match.
    val formattedAmount = with(LocalCurrencyToolsProvider) {
        getCurrencyTools().formatLocalCents(confirmData.transactionAmount.toLong())
    }
    // Padding comes before background, so the white fill covers only the inset area and the 16dp
    // side margins stay uncoloured.
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 16.dp)
            .background(Color.White)
    ) {
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .padding(16.dp)
        ) {
            Text(
                text = confirmData.vpa,
                color = TextPrimary,
                style = AppTheme.typography.title.copy(fontWeight = FontWeight.Bold)
            )
            // The amount and its caption are aligned to the end of the column, while the vpa text
            // stays at the start.
            Text(
                text = formattedAmount,
                modifier = Modifier.align(Alignment.End),
                color = TextPrimary,
                style = AppTheme.typography.headline.copy(fontWeight = FontWeight.Bold)
            )
            Text(
                text = stringResource(id = ResourceIds.amountLabel),
                modifier = Modifier.align(Alignment.End),
                color = TextPrimary,
                style = AppTheme.typography.caption
            )
        }
        // This top divider takes its colour from the theme outline; the closing one uses the fixed
        // DividerColor.
        Divider(color = AppTheme.colors.outline, thickness = 2.dp)
        Column(modifier = Modifier.padding(16.dp)) {
            // SpaceBetween places the label at the start and the amount at the end of the
            // full-width row.
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.SpaceBetween
            ) {
                Text(
                    text = stringResource(id = ResourceIds.totalAmountLabel),
                    style = AppTheme.typography.body.copy(color = TextPrimary, fontWeight = FontWeight.Bold)
                )
                Text(
                    text = formattedAmount,
                    style = AppTheme.typography.body.copy(color = TextPrimary, fontWeight = FontWeight.Bold)
                )
            }
            Spacer(modifier = Modifier.height(8.dp))
            // The expiry label is optional; an empty argument is used when it is missing.
            val expiryLabel = confirmData.expire?.code?.let { stringResource(id = it) }
            // The label is passed as the format argument of the expiryText string, so the sentence
            // still renders when the label is empty.
            Text(
                text = stringResource(id = ResourceIds.expiryText, expiryLabel ?: ""),
                style = AppTheme.typography.small.copy(color = TextSecondary)
            )
            Text(
                text = "(20 May 2022 at 3:33PM)",
                style = AppTheme.typography.small.copy(color = TextSecondary)
            )
            Spacer(modifier = Modifier.height(16.dp))
            // The notes heading and the notes text share the muted body style, so they read as a
            // single block.
            Text(
                text = stringResource(id = ResourceIds.notesLabel),
                style = AppTheme.typography.body.copy(color = TextMuted)
            )
            // Notes are shown exactly as given in the request data.
            Text(
                text = confirmData.notes,
                style = AppTheme.typography.body.copy(color = TextMuted)
            )
        }
        Divider(color = DividerColor, thickness = 2.dp)
    }
}
