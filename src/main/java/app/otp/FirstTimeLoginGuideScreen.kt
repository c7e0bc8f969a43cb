/*
 * Renders the first-login guide page: a titled CommonPage holding a tinted card with two guide
 * paragraphs, then a full-width button at the end of the page. The user info is logged as JSON and
 * passed unchanged to the VerifyIdentity route when the button is pressed. The navController
 * defaults to the one from LocalNavControllerProvider, so callers may leave it out.
 */
package app.otp

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.navigation.NavController
import app.compose.components.ActionButton
import app.dialog2.CommonPage
import app.platform.LocalNavControllerProvider
import app.resources.ResourceIds
import app.routes.SessionRoute
import app.theme.AppColors
import app.theme.AppTheme
import app.theme.guideCardBackground
import app.util.log
import app.util.toJson
import com.lorsatix.lib.network.model.UserInfo

@Composable
fun FirstTimeLoginGuide(
    otrcUserInfo: UserInfo?,
    navController: NavController = LocalNavControllerProvider.getNavController()
){
    // This runs on every recomposition, not once per visit. Null user info is logged as the text
    // "null" because the safe call result is concatenated.
    log("FirstTimeLoginGuidePage", "otrcUserInfo:"+otrcUserInfo?.toJson())

    CommonPage(
        title = stringResource(ResourceIds.first_time_login_guide_title)
    ) {
        Spacer(modifier = Modifier.height(24.dp))
        // The background comes before the padding, so the tinted area also covers the 24dp
        // horizontal and 16dp vertical inner padding.
        Column(
            modifier = Modifier
                .background(guideCardBackground)
                .fillMaxWidth()
                .padding(horizontal = 24.dp)
                .padding(vertical = 16.dp)
        ) {
            Text(
                text = stringResource(ResourceIds.first_time_login_guide_text1), color = AppColors.primaryText,
                lineHeight = 24.sp,
                style = AppTheme.typography.paragraph
            )
            Spacer(modifier = Modifier.height(16.dp))
            Text(
                text = stringResource(ResourceIds.first_time_login_guide_text2), color = AppColors.primaryText,
                lineHeight = 24.sp,
                style = AppTheme.typography.paragraph,
                )
        }
        // The weighted spacer takes whatever space the page layout leaves, which pushes the button
        // row to the far end.
        Spacer(Modifier.weight(1f))

        Row(modifier = Modifier.padding(24.dp)) {
            // The click forwards otrcUserInfo as received, including null, so VerifyIdentity gets
            // exactly what this screen got.
            ActionButton(
                text = stringResource(ResourceIds.first_time_login_guide_button),
                onClick = {
                    SessionRoute.VerifyIdentity.navigate(navController, otrcUserInfo)
                },
                modifier = Modifier.fillMaxWidth()
            )
        }

    }
}
