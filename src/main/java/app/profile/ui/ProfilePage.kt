/*
 * Shows a profile screen with a scrollable list of personal and business details, and below it a
 * hint and a button that turns easy login off. The details come from UserInfoViewModel's state
 * flow, collected as Compose state, so each new emission redraws the rows. The button sends an
 * intent to LaunchViewModel and then navigates home.
 */
package app.profile.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavController
import app.dialog.UserInfoViewModel
import app.dialog2.CommonPage
import app.launch.UiAction
import app.launch.LaunchViewModel
import app.routes.SessionRoute
import app.platform.LocalNavControllerProvider
import app.platform.LocalViewModelStoreOwnerProvider
import app.resources.ResourceIds
import app.compose.components.ActionButton
import app.compose.components.ComponentColors
import app.theme.AppTheme
import app.theme.ContentBackground
import app.theme.TextPrimary
import app.theme.TextSecondary

/**
 * checkNotNull throws IllegalStateException when no ViewModelStoreOwner is provided, so this page
 * can only be composed where that owner is available.
 */
@Composable
fun ProfileContent(
  isEasyLoginEnabled: Boolean,
  navController: NavController = LocalNavControllerProvider.getNavController(),
  // The activity-level LaunchViewModel, which outlives this page and holds the easy-login setting.
  launchViewModel: LaunchViewModel = viewModel(checkNotNull(LocalViewModelStoreOwnerProvider.getViewModelStoreOwner())),
  userViewModel: UserInfoViewModel = viewModel()
) {

  // collectAsState subscribes while this composable is in composition, and each new value triggers
  // recomposition of the rows below.
  val uiState by userViewModel.stateFlowRef.collectAsState()


  // The title is easy_login_title when isEasyLoginEnabled is true, and profile_title otherwise.
  CommonPage(
    title = stringResource(if(isEasyLoginEnabled) { ResourceIds.easy_login_title } else {
      ResourceIds.profile_title
    })
  ){
    // SpaceBetween places the details at the top and the button section at the bottom of the page.
    Column(
      modifier = Modifier
        .fillMaxSize()
        .padding(top = 16.dp),
      verticalArrangement = Arrangement.SpaceBetween
    ) {
      // weight with fill = false lets this column shrink to its content but never grow past the
      // space left over. Together with verticalScroll, long details scroll while the button
      // section stays on screen.
      Column(
        modifier = Modifier
          .background(ContentBackground)
          .padding(vertical = 16.dp)
          .padding(horizontal = 24.dp)
          .weight(weight = 1F, fill = false)
          .verticalScroll(rememberScrollState())
      ) {


        Text(
          text = stringResource(ResourceIds.personal_details),
          color = TextPrimary,
          lineHeight = 22.5.sp,
          style = AppTheme.typography.title.copy(fontWeight = FontWeight.Bold)
        )
        Spacer(modifier = Modifier.height(4.dp))
        val outletDetails = uiState.outletInfo


        // A null outletInfo gives an empty string. Otherwise each missing name part becomes empty
        // but the space remains, so a first name of "Ana" with no last name shows "Ana ", and two
        // null names show a single space.
        InfoRow(ResourceIds.full_name, outletDetails?.let {
          "${outletDetails.firstName ?: ""} ${outletDetails.lastName ?: ""}"
        } ?: "")

        // orEmpty returns an empty string when userInfo or its mobileNo is null, so the label
        // still shows with a blank value.
        InfoRow(ResourceIds.mobile_number, uiState.userInfo?.mobileNo.orEmpty())

        InfoRow(ResourceIds.email, uiState.userInfo?.email.orEmpty())

        InfoRow(ResourceIds.registered_legal_business_name, outletDetails?.regLegalBusinessName ?: "")

        InfoRow(ResourceIds.registered_business_name, outletDetails?.regBusinessName ?: "")

        InfoRow(ResourceIds.user_role, outletDetails?.userRole ?: "")
      }

      Column(
        Modifier
          .fillMaxWidth()
          .padding(24.dp)
      ) {
        Text(
          text = stringResource(ResourceIds.disable_easy_login_hint),
          color = ComponentColors.hint,
          lineHeight = 16.25.sp,
          style = AppTheme.typography.caption
        )
        Spacer(Modifier.height(16.dp))

        // The toggle intent is sent before navigating.
        ActionButton(
          modifier = Modifier.fillMaxWidth(),
          onClick = {
            launchViewModel.sendIntent(
              UiAction.EasyLoginToggled(false)
            )
            // The home replaces every screen, so Back from Home cannot return to this page or to
            // login.
            SessionRoute.Home.navigate(navController, true)
          },
          text = stringResource(ResourceIds.disable_easy_login)
        )
      }
    }
  }
}

@Composable
private fun InfoRow(labelRes: Int, value: String, modifier: Modifier = Modifier) {
  // The caller's modifier is applied first, and the 12dp vertical padding is added after it.
  Column(modifier = modifier.fillMaxWidth().padding(vertical = 12.dp)) {
    Text(text = stringResource(labelRes), color = TextSecondary, style = AppTheme.typography.label)
    Spacer(modifier = Modifier.height(8.dp))
    Text(text = value, color = TextPrimary, style = AppTheme.typography.value)
  }
}
