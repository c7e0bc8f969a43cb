/*
 * Shows the confirm step of a collection request from a SyraTecViewModel's state: the formatted
 * amount with a button, then the request details through ConfirmContent. State is read from
 * stateFlowRef with collectAsState, so each new state recomposes the page. Pressing the button
 * first sends SealedRoute.DefaultRoute to the view model and then calls onConfirmClick.
 */
package app.syratec.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import app.dialog2.CommonPage
import app.dialog2.PrimaryButton
import app.platform.LocalCurrencyToolsProvider
import app.resources.ResourceIds
import app.theme.AmountTextColor
import app.theme.AppTheme
import app.theme.PrimaryTextColor

@Composable
fun SyraTecPage(
    pageVM: SyraTecViewModel,
    onConfirmClick: () -> Unit,
) {
    val state by pageVM.stateFlowRef.collectAsState()
    CommonPage(
        title = stringResource(id = ResourceIds.requesting_),
        content = {
            val onClick = remember(pageVM, onConfirmClick) {
                {
                    // The lambda is remembered with pageVM and onConfirmClick as keys, so
                    // AmountSectionContent gets the same instance across recompositions until
                    // either key changes. The intent goes out before the caller's callback runs.
                    pageVM.sendIntent(SealedRoute.DefaultRoute)
                    onConfirmClick()
                }
            }
            AmountSectionContent(
                state.confirmData.transactionAmount,
                onConfirmClick = onClick,
            )
            Spacer(modifier = Modifier.height(16.dp))
            ConfirmContent(
                confirmData = state.confirmData,
                isVerifiedCustomer = true
            )
        }
    )
}

@Composable
private fun AmountSectionContent(
    transactionAmount: String,
    onConfirmClick: () -> Unit
) {
    Column(
        modifier = Modifier.fillMaxWidth().background(Color.White),
    ) {
        Text(
            text = stringResource(ResourceIds.collection_amount_Label),
            modifier = Modifier.padding(start = 16.dp, top = 16.dp),
            color = PrimaryTextColor,
            style = AppTheme.typography.body,
        )
        Text(
            text = with(LocalCurrencyToolsProvider) {
                // transactionAmount must parse as a whole number, because String.toLong throws
                // NumberFormatException otherwise. For example, "12345" becomes 12345L before it
                // is handed to formatLocalCents.
                getCurrencyTools().formatLocalCents(transactionAmount.toLong())
            },
            modifier = Modifier.padding(start = 16.dp, top = 8.dp),
            color = AmountTextColor,
            style = AppTheme.typography.body,
        )
        // The label is page_Back, but the click runs the combined intent-then-callback lambda from
        // SyraTecPage.
        PrimaryButton(onClick = onConfirmClick) {
            Text(
                text = stringResource(id = ResourceIds.page_Back),
            )
        }
    }
}
