/*
 * Renders a terms-and-conditions screen inside CommonPage with an intro paragraph, two document
 * links and, optionally, a continue button. The showSubmit flag decides which mode text goes into
 * the intro, whether the title bar gets an icon, and whether the bottom button is shown. Both link
 * labels come from HTML string resources, which HtmlCompat parses and AnnotatedStringConverter
 * turns into styled text. Each link opens a PDF through the WebView route, titled with its
 * resolved heading. userInfo is only logged and passed on to the first-time login guide.
 */
package terms

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.text.ClickableText
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.core.text.HtmlCompat
import androidx.navigation.NavController
import app.compose.components.ActionButton
import app.compose.components.ComponentColors
import app.dialog2.CommonPage
import app.routes.AppRoute
import app.routes.SessionRoute
import app.platform.LocalNavControllerProvider
import app.theme.AppTheme
import app.theme.LinkColor
import app.theme.PageBackground
import app.util.AnnotatedStringConverter
import app.util.log
import app.util.toJson
import com.lorsatix.lib.network.model.UserInfo
import app.design.R as DesignR
import app.resources.R as CommonR
import app.terms.R as TermsR

/**
 * T&C Page screen
 *
 * @param showSubmit whether the page offers the button that continues to first-time login
 * @param userInfo the user passed on to first-time login
 * @param navController controller used for the document links and the continue button
 */
@Composable
fun TermsAndConditionsIndiaPage(
    showSubmit: Boolean,
    userInfo: UserInfo?,
    navController: NavController = LocalNavControllerProvider.getNavController()
) {
    // This runs on every composition, not once per visit; a null userInfo is logged as the text
    // null.
    log("TermsAndConditionsIndiaPage", "otrcUserInfo:${userInfo?.toJson()}")

    // In submit mode the title icon is null, so only view mode shows ic_navigation.
    CommonPage(
        title = stringResource(CommonR.string.terms_and_conditions_title),
        titleIcon = if (showSubmit) null else DesignR.drawable.ic_navigation
    ) {
        // SpaceBetween keeps the scrolling text at the top and pushes the optional button row to
        // the bottom.
        Column(
            modifier = Modifier
                .padding(top = 24.dp)
                .fillMaxSize(),
            verticalArrangement = Arrangement.SpaceBetween
        ) {
            // weight(1f, fill = false) lets the text take at most the leftover height without
            // stretching to fill it, so the button stays on screen while long content scrolls. The
            // background comes before the padding so it also covers the padded area.
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .background(PageBackground)
                    .padding(horizontal = 24.dp, vertical = 16.dp)
                    .weight(1f, fill = false)
                    .verticalScroll(rememberScrollState())
            ) {
                // Both mode strings are resolved on every composition, and only the one picked by
                // showSubmit is used below.
                val submitMode = stringResource(TermsR.string.terms_mode_submit)
                val viewMode = stringResource(TermsR.string.terms_mode_view)
                // The intro resource takes one format argument, the mode string. The result is
                // parsed as compact HTML and turned into an AnnotatedString by the converter's
                // extension, which `with` brings into scope.
                val title = with(AnnotatedStringConverter) {
                    HtmlCompat.fromHtml(
                        stringResource(
                            TermsR.string.terms_intro_html,
                            if (showSubmit) submitMode else viewMode
                        ),
                        HtmlCompat.FROM_HTML_MODE_COMPACT
                    ).toAnnotatedString()
                }
                // The title is resolved here because stringResource is composable and cannot be
                // called inside the click lambda.
                val cashManagementTitle = stringResource(TermsR.string.cash_management_terms_title)
                // Unlike the intro, this conversion passes LinkColor, so this text is styled as a
                // link.
                val cashManagementLink = with(AnnotatedStringConverter) {
                    HtmlCompat.fromHtml(
                        stringResource(TermsR.string.cash_management_terms_link_html),
                        HtmlCompat.FROM_HTML_MODE_COMPACT
                    ).toAnnotatedString(LinkColor)
                }
                val electronicBankingTitle = stringResource(TermsR.string.electronic_banking_terms_title)
                val electronicBankingLink = with(AnnotatedStringConverter) {
                    HtmlCompat.fromHtml(
                        stringResource(TermsR.string.electronic_banking_terms_link_html),
                        HtmlCompat.FROM_HTML_MODE_COMPACT
                    ).toAnnotatedString(LinkColor)
                }
                // The intro paragraph shows the formatted HTML with the shared body style.
                Text(
                    text = title,
                    style = AppTheme.typography.body.copy(
                        color = ComponentColors.textPrimary,
                        lineHeight = 22.sp
                    )
                )

                // Each row puts a plain label next to its clickable link text.
                Row(modifier = Modifier.fillMaxWidth()) {
                    Text(
                        text = stringResource(TermsR.string.cash_management_terms_label),
                        style = AppTheme.typography.body.copy(
                            color = ComponentColors.textPrimary,
                            lineHeight = 22.sp
                        )
                    )
                    // The onClick lambda ignores the character offset it receives, so a tap
                    // anywhere on the link text opens the PDF.
                    ClickableText(
                        text = cashManagementLink,
                        style = AppTheme.typography.body.copy(
                            color = ComponentColors.textPrimary,
                            lineHeight = 22.sp
                        ),
                        onClick = {
                            AppRoute.WebView.navigate(
                                navController,
                                "https://www.bank.example/iwov-resources/pdf/in/cash-management-services-for-corporate-customers.pdf",
                                cashManagementTitle
                            )
                        }
                    )
                }

                // This row follows the same label-plus-link pattern for the electronic banking
                // document.
                Row(modifier = Modifier.fillMaxWidth()) {
                    Text(
                        text = stringResource(TermsR.string.electronic_banking_terms_label),
                        style = AppTheme.typography.body.copy(
                            color = ComponentColors.textPrimary,
                            lineHeight = 22.sp
                        )
                    )
                    // The tap offset is ignored here too, and the title captured earlier is passed
                    // as the web view title.
                    ClickableText(
                        text = electronicBankingLink,
                        style = AppTheme.typography.body.copy(
                            color = ComponentColors.textPrimary,
                            lineHeight = 22.sp
                        ),
                        onClick = {
                            AppRoute.WebView.navigate(
                                navController,
                                "https://www.bank.example/iwov-resources/pdf/in/electronic-banking-services.pdf",
                                electronicBankingTitle
                            )
                        }
                    )
                }
            }

            // The continue button exists only in submit mode; view mode is read-only.
            if (showSubmit) {
                Row(modifier = Modifier.padding(24.dp)) {
                    // Continues to first-time login, popping the back stack up to the landing route.
                    ActionButton(
                        modifier = Modifier.fillMaxWidth(),
                        onClick = {
                            SessionRoute.FirstTimeLoginGuide.navigate(navController, userInfo) {
                                // popUpTo with no inclusive flag keeps the Login destination
                                // itself and removes the entries above it, including this page.
                                popUpTo(SessionRoute.Login.route)
                            }
                        },
                        text = stringResource(CommonR.string.proceed)
                    )
                }
            }
        }
    }
}
