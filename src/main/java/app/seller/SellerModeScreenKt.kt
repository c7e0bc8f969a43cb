/*
 * Builds the seller-mode summary screen as a full-size white ConstraintLayout, inset for the
 * system bars, holding an icon, a title, a description, a note, a formatted price and a back
 * button. Each child takes its placement from a constraint object that is given the reference of
 * the element it hangs from. As a result, the texts form a vertical chain below the icon, the icon
 * sits centered above the back button, and the button is pinned to the bottom. Currency formatting
 * and navigation default to the local providers but can be passed in as arguments.
 */
package app.seller

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.systemBarsPadding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.constraintlayout.compose.ConstraintLayout
import androidx.navigation.NavController
import app.dialog2.PrimaryButton
import app.platform.LocalCurrencyToolsProvider
import app.platform.LocalNavControllerProvider
import app.resources.R
import app.theme.AppTheme
import app.theme.TextPrimary
import app.util.CurrencyFormatter

@Composable
fun SellerModeContent(
    currencyTools: CurrencyFormatter = LocalCurrencyToolsProvider.getCurrencyTools(),
    navController: NavController = LocalNavControllerProvider.getNavController()
) {
    ConstraintLayout(modifier = Modifier
        .fillMaxSize()
        .background(Color.White)
        .systemBarsPadding(),
    ) {
        // All six references exist before any child is placed, so a child can anchor to a sibling
        // declared after it, as the icon does to the back button.
        val (iconRef, backButtonRef, titleRef, descriptionRef, noteRef, priceRef) = createRefs()

        Image(
            modifier = Modifier
                .constrainAs(iconRef, remember(backButtonRef) { IconConstraints(backButtonRef) }),
            painter = painterResource(R.drawable.ic_seller_mode_summary),
            contentDescription = null
        )

        Text(
            modifier = Modifier
                .constrainAs(titleRef, remember(iconRef) { TitleConstraints(iconRef) }),
            text = stringResource(R.string.seller_mode_summary_title),
            color = TextPrimary,
            style = AppTheme.typography.title
        )

        Text(
            modifier = Modifier
                .constrainAs(descriptionRef, remember(titleRef) { DescriptionConstraints(titleRef) })
                .padding(horizontal = 24.dp),
            text = stringResource(R.string.seller_mode_summary_description),
            color = TextPrimary,
            textAlign = TextAlign.Center,
            style = AppTheme.typography.body
        )

        Text(
            modifier = Modifier
                .constrainAs(noteRef, remember(descriptionRef) { NoteConstraints(descriptionRef) }),
            text = stringResource(R.string.seller_mode_summary_note),
            color = TextPrimary,
            style = AppTheme.typography.body
        )

        Text(
            modifier = Modifier
                .constrainAs(priceRef, remember(noteRef) { PriceConstraints(noteRef) })
                .padding(horizontal = 24.dp),
            // Fixed amount formatted with the current currency tools
            text = with(LocalCurrencyToolsProvider) { currencyTools.formatLocalCents(500L) },
            color = TextPrimary,
            style = AppTheme.typography.headline.copy(fontWeight = FontWeight.Bold)
        )

        PrimaryButton(
            modifier = Modifier
                .constrainAs(backButtonRef, BackButtonConstraints)
                .testTag("SELLER_MODE_SUMMARY_BACK_TO_OVERVIEW"),
            onClick = BackToOverviewAction(navController),
        ) {
            Text(text = stringResource(R.string.seller_mode_summary_back_to_overview))
        }
    }
}
