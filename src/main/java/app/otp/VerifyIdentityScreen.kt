/*
 * Renders an identity check as a pager with one page per entry in the screen view model's options,
 * and gives each page its own OtpViewModel2. VerifyIdentityScreen builds the pager, one focus
 * requester per tab key, and a per-page view model seeded with OtpArgs. PageContent collects that
 * view model's state and draws the title, the destination, the PIN field, an error or countdown
 * line, a resend link and a verify button. User actions go back as VerifyEvent intents, and a
 * success session event opens the change-password route.
 */
package app.otp

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.composed
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.TextFieldValue
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.material3.Text
import androidx.compose.foundation.pager.HorizontalPager
import androidx.compose.foundation.pager.rememberPagerState
import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.viewmodel.CreationExtras
import androidx.lifecycle.viewmodel.MutableCreationExtras
import androidx.lifecycle.viewmodel.compose.LocalViewModelStoreOwner
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavController
import app.dialog2.CommonResPage
import app.dialog2.showTabs
import app.compose.components.ActionButton
import app.compose.components.ComponentColors
import app.compose.components.showLoader
import app.login.LoginIdentifier
import app.otp.model.OtpArgs
import app.otp.model.OtpError
import app.platform.LocalNavControllerProvider
import app.ui.compose.PinField
import app.resources.ResourceIds
import app.routes.SessionRoute
import app.theme.AppTheme
import app.theme.TextPin
import app.theme.TextPrimary
import app.util.log
import app.util.toJson
import com.lorsatix.lib.network.model.UserInfo
import java.text.SimpleDateFormat
import java.util.TimeZone
import kotlinx.coroutines.delay

/**
 * Draws one pager page; every value it shows comes from the passed view model's state, so the same
 * composable serves each verification channel.
 */
@Composable
fun PageContent(
    focusRequester: FocusRequester?,
    pagerInfo: PagerInfo,
    viewModel: OtpViewModel2,
    userInfo: UserInfo?,
    navController: NavController = LocalNavControllerProvider.getNavController()
) {

    // collectAsState recomposes this page on each state emission, so each branch below is
    // re-evaluated against the latest snapshot.
    val stateFlow = viewModel.stateFlowRef.collectAsState()
    val state = stateFlow.value

    // Called on every recomposition with the current flag, so the loader follows isLoading without
    // separate bookkeeping.
    showLoader(state.isLoading)

    Column(
        modifier = Modifier.fillMaxSize(),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {

        // The title resource takes prefixOfOTP as its format argument, which is empty unless the
        // page was created for a Mobile identifier.
        Text(
            stringResource(pagerInfo.title, state.prefixOfOTP),
            modifier = Modifier.padding(top = 40.dp),
            color = TextPrimary,
            textAlign = TextAlign.Center,
            style = AppTheme.typography.headline
        )

        Spacer(modifier = Modifier.height(16.dp))

        val sendToText = stringResource(ResourceIds.otpSentTo, state.sendTo)

        Text(
            sendToText,
            color = TextPrimary,
            style = AppTheme.typography.body.copy(fontWeight = FontWeight.Bold)
        )

        Spacer(modifier = Modifier.height(16.dp))

        // The field has no error look of its own; an OTP error shows as the text below it.
        PinField(
            text = state.verificationCode,
            onTextFieldInput = { newCode ->
                submitInput(viewModel, newCode)
            },
            modifier = Modifier
                .fillMaxWidth()
                .height(50.dp)
                .padding(horizontal = 44.dp)
                .composed {
                    // composed lets the chain attach the focus requester only when one exists; a
                    // page without one keeps the modifier unchanged.
                    if (focusRequester != null) this.focusRequester(focusRequester) else this
                },
            textStyle = AppTheme.typography.pinCode.copy(color = TextPin),
            character = '\u2022'
        )

        var s = ""

        // The countdown seconds become milliseconds from the epoch, and a UTC formatter prints
        // them as minutes and seconds, e.g. 75 becomes 75000 ms and prints "01:15"; without UTC
        // the device offset could shift the minutes.
        var timeSpent = state.sendOTPCountDown
        var df = SimpleDateFormat("mm:ss")
        df.timeZone = TimeZone.getTimeZone("UTC")
        s = df.format(timeSpent * 1000L)

        val otpError = state.otpError
        // An OTP error takes the slot under the field ahead of the countdown, so the two lines
        // never show together.
        if (otpError != null) {
            var text = when (otpError) {
                OtpError.WrongOtp -> stringResource(ResourceIds.otpInvalid)
                // While locked, the countdown seconds are passed raw to the resource, not in the
                // mm:ss form used for the resend countdown.
                OtpError.Locked -> if (state.sendOTPCountDown > 0)
                    stringResource(ResourceIds.otpExpiredCountdown, state.sendOTPCountDown)
                else
                    stringResource(ResourceIds.otpExpired)
                OtpError.Generic -> stringResource(ResourceIds.otpEmpty)
                is OtpError.Message -> otpError.errorMessage
            }

            Spacer(modifier = Modifier.height(8.dp))

            Text(
                text,
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = 44.dp),
                color = ComponentColors.hint,
                style = AppTheme.typography.caption
            )
        } else {
            // Reached only with no error; a countdown of zero or less shows nothing here.
            if (state.sendOTPCountDown > 0) {

                Spacer(modifier = Modifier.height(8.dp))

                Text(
                    stringResource(ResourceIds.resendCountdown, s),
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(horizontal = 44.dp),
                    color = ComponentColors.hint,
                    style = AppTheme.typography.caption
                )
            }

        }


        // The resend link appears only when the countdown is exactly zero, whether or not an error
        // is shown.
        if (state.sendOTPCountDown == 0) {
            Spacer(modifier = Modifier.height(18.dp))
            var resendOTPText = stringResource(pagerInfo.resendMsg)
            Text(
                resendOTPText,
                modifier = Modifier.clickable { resendOtp(viewModel) },
                color = ComponentColors.link,
                style = AppTheme.typography.caption
            )
        }

        // Takes the leftover height so the verify button sits at the bottom of the column.
        Spacer(modifier = Modifier.weight(1f))

        Row(modifier = Modifier.padding(24.dp)) {
            // Enabled only when the entered code has exactly the expected length and no error is
            // set, e.g. 5 of 6 digits keeps it off.
            ActionButton(
                modifier = Modifier.fillMaxWidth(),
                enabled = state.verificationCode.text.length == state.verificationCodeLength && state.otpError == null,
                onClick = {
                    dispatchRetry(viewModel)

                }, text = stringResource(ResourceIds.verifyButton)
            )
        }

        // Keyed on Unit, so the collector starts once per page composition and a success event
        // navigates with the same userInfo this page received.
        LaunchedEffect(key1 = Unit) {

            viewModel.sessionEvents.collect { sessEve ->

                when (sessEve) {
                    VerifyIdentityState.VerifyIdentitySuccess -> {

                        SessionRoute.ChangePassword.navigate(navController, userInfo)
                    }
                }
            }
        }
    }
}

private fun submitInput(viewModel: OtpViewModel2, it: TextFieldValue) {
    viewModel.sendIntent(VerifyEvent.CodeEntered(it))
}

/**
 * A resend is requested by sending a Loading(true) intent; the view model decides what that
 * triggers.
 */
private fun resendOtp(viewModel: OtpViewModel2) {
    viewModel.sendIntent(VerifyEvent.Loading(true))
}

private fun dispatchRetry(viewModel: OtpViewModel2) {
    viewModel.sendIntent(VerifyEvent.OnVerify)
}

@Composable
fun VerifyIdentityScreen(
    userInfo: UserInfo?,
    viewModel: OtpViewModel = viewModel()
) {

    // Writes the received user info, serialized to JSON, to the log on every composition.
    log("VerifyIdentityPage", "otrcUserInfo:${userInfo?.toJson()}")

    val pagerInfoList: List<PagerInfo> = viewModel.options
    // Page count is read through a lambda, so it follows the size of the options list.
    var pagerState = rememberPagerState(pageCount = { pagerInfoList.size })


    val pageTitle = ResourceIds.verifyIdentityTitle
    return CommonResPage(
        titleRes = pageTitle,
        content = {

            showTabs(pagerState = pagerState, tabList = viewModel.codeLengths)


            var focusRequesters = remember {
                // One FocusRequester per tab key, built once by remember; if two pages share a
                // key, they also share one requester.
                mutableMapOf<String?, FocusRequester>().apply {
                    for (pagerInfo in pagerInfoList) {
                        this.put(pagerInfo.tab.key, FocusRequester())
                    }
                }
            }


            HorizontalPager(state = pagerState) { pageIndex ->

                val pagerInfo = pagerInfoList.get(pageIndex)

                // The owner scopes the per-page view models, so they outlive recomposition and
                // pager page disposal.
                val owner = checkNotNull(LocalViewModelStoreOwner.current) {
                    "No ViewModelStoreOwner was provided via LocalViewModelStoreOwner"
                }
                // Standard extras are carried over so the factory sees them alongside the OtpArgs
                // initializer.
                val defaultExtras = if (owner is HasDefaultViewModelProviderFactory)
                    owner.defaultViewModelCreationExtras
                else
                    CreationExtras.Empty

                // The tab key as view-model key gives each page its own instance; sendTo and
                // prefixOfOTP come from userInfo only for Mobile pages, and a null userInfo or
                // another identifier yields empty strings.
                PageContent(
                    focusRequester = focusRequesters.get(pagerInfo.tab.key),
                    pagerInfo = pagerInfo,
                    viewModel = viewModel<OtpViewModel2>(
                        viewModelStoreOwner = owner,
                        key = pagerInfo.tab.key,
                        factory = OtpViewModel2.factory,
                        extras = MutableCreationExtras(defaultExtras).apply {
                            set(
                                OtpViewModel2.initializerKey,
                                OtpArgs(
                                    identifier = pagerInfo.flag,
                                    sendTo = if (pagerInfo.flag == LoginIdentifier.Mobile) (userInfo?.mobileNo
                                        ?: "") else "",
                                    prefixOfOTP =
                                    if (pagerInfo.flag == LoginIdentifier.Mobile) (userInfo?.maskedOpaques ?: "") else ""
                                )
                            )
                        }
                    ),
                    userInfo = userInfo
                )
            }

            LaunchedEffect(key1 = pagerState.currentPage) {
                // Runs again on each page change and waits 200 ms before asking for focus.
                delay(200)

                // A page whose key has no requester gets null here, and no focus request is made.
                focusRequesters.get(pagerInfoList.get(pagerState.currentPage).tab.key)
                    ?.requestFocus()

            }


        },

        )
}
