/*
 * Shows a merchant screen with outlet details from UserInfoViewModel, a QR bitmap from
 * MerchantQrViewModel, and amount and note fields that shape the QR. Data moves in one loop: both
 * view models' state flows are collected into uiState and outletInfo, user edits are filtered and
 * sent back as QrIntent values, and each new state redraws the screen. Focus changes on the two
 * fields decide whether the bottom button updates or shares the QR. A successful update event
 * switches it back to share mode and shows a snackbar. A QR is generated on entry when none
 * exists, and again when the screen leaves composition.
 */
package app.qr

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.interaction.collectIsFocusedAsState
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.Divider
import androidx.compose.material.SnackbarDuration
import androidx.compose.material.SnackbarHostState
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusDirection
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.res.vectorResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewmodel.compose.viewModel
import com.lorsatix.lib.network.model.OutletInfo
import app.dialog.UserInfoViewModel
import app.dialog.EventEffect
import app.theme.AppTheme
import app.theme.DividerColor
import app.theme.SurfaceColor
import app.theme.TextPrimaryColor
import app.theme.TextSecondaryColor
import app.platform.LocalCurrency
import app.platform.LocalViewModelStoreOwnerProvider
import app.platform.ShareUtils
import app.platform.withFocusTracking
import app.infotext.bitmapImage
import app.resources.R as CommonR
import app.compose.components.ActionButton
import app.compose.components.basicTextField
import app.compose.components.ComponentColors
import app.compose.components.hostSnackbars

/** Screen for the merchant QR outlet information. */
@Composable
fun OutletInfoScreen(
    viewModel: MerchantQrViewModel = viewModel(),
    userInfoViewModel: UserInfoViewModel = run {
        // The owner comes from LocalViewModelStoreOwnerProvider, so any caller that asks the same
        // owner for this class gets the same UserInfoViewModel instance. checkNotNull throws
        // IllegalStateException with this message when no owner is available.
        val owner = checkNotNull(LocalViewModelStoreOwnerProvider.getViewModelStoreOwner()) {
            "No ViewModelStoreOwner was provided via LocalViewModelStoreOwner"
        }
        // Owners with a default factory get that factory and their creation extras, so the view
        // model is built the way the owner expects. Other owners fall back to the plain
        // ViewModelProvider(owner) constructor.
        val provider = if (owner is HasDefaultViewModelProviderFactory) {
            ViewModelProvider(
                owner.viewModelStore,
                owner.defaultViewModelProviderFactory,
                owner.defaultViewModelCreationExtras,
            )
        } else {
            ViewModelProvider(owner)
        }
        // The provider returns the instance already stored under this class in the owner's store,
        // or creates and stores one.
        provider[UserInfoViewModel::class.java]
    },
) {
    val uiState by viewModel.stateFlowRef.collectAsState()
    // This is the whole user-info state; its outletInfo field may be null, and every read below
    // falls back to an empty string in that case.
    val outletInfo by userInfoViewModel.stateFlowRef.collectAsState()
    val context = LocalContext.current
    // The currency code is passed into every Generate intent this screen sends.
    val currencyName = LocalCurrency.current.code
    val focusManager = LocalFocusManager.current
    // Passing these sources into the text fields lets this composable observe their focus as
    // state.
    val amountInteractionSource = remember { MutableInteractionSource() }
    val isAmountFocused by amountInteractionSource.collectIsFocusedAsState()
    val noteInteractionSource = remember { MutableInteractionSource() }
    val isNoteFocused by noteInteractionSource.collectIsFocusedAsState()
    // Records whether either field has ever had focus; nothing here sets it back to false. It
    // separates first display (nothing touched, so ShareQR) from the user leaving a field
    // (UpdateQR).
    var fieldWasFocused by remember { mutableStateOf(false) }
    val snackbarHostState = remember { SnackbarHostState() }
    // Resolved during composition because showSnackbar later runs in a coroutine, where
    // stringResource cannot be called.
    val qrUpdatedMessage = stringResource(R.string.qr_updated)

    // Once the amount field loses focus, pad the amount to two decimals and switch to update mode.
    LaunchedEffect(isAmountFocused, isNoteFocused) {
        // The effect restarts whenever either focus flag changes, and it reads uiState as it
        // stands at that restart.
        if (isAmountFocused || isNoteFocused) fieldWasFocused = true
        // The amount is padded to two decimals, for example "5" to "5.00", "5." to "5.00", and
        // "5.5" to "5.50" (the dot sits at length minus 2). "5.55" yields null and is left as is.
        // This branch also runs on first display if an amount is already stored.
        if (!isAmountFocused && uiState.amountInput.isNotEmpty()) {
            val amt = uiState.amountInput
            val updatedAmt = when {
                !amt.contains(".") -> amt.plus(".00")
                amt.endsWith(".") -> amt.plus("00")
                amt.lastIndexOf(".") == amt.length.minus(2) -> amt.plus("0")
                else -> null
            }
            if (updatedAmt != null) {
                viewModel.sendIntent(QrIntent.AmountChanged(updatedAmt))
            }
            viewModel.sendIntent(QrIntent.ModeChanged(QrMode.UpdateQR))
        } else if (!isAmountFocused && !isNoteFocused && fieldWasFocused) {
            viewModel.sendIntent(QrIntent.ModeChanged(QrMode.UpdateQR))
        } else {
            viewModel.sendIntent(QrIntent.ModeChanged(QrMode.ShareQR))
        }
    }

    // Only UpdateQRSuccess is handled here; other event types fall through the when. The snackbar
    // call suspends until it is dismissed or its short duration ends.
    EventEffect(viewModel) { event ->
        when (event) {
            is UpdateQrResult.UpdateQRSuccess -> {
                viewModel.sendIntent(QrIntent.ModeChanged(QrMode.ShareQR))
                snackbarHostState.showSnackbar(
                    message = qrUpdatedMessage,
                    duration = SnackbarDuration.Short,
                )
            }
        }
    }

    // Keyed on Unit, so the effect runs once when the screen enters composition, and onDispose
    // runs once when it leaves. The initial Generate is skipped when a bitmap already exists in
    // state.
    DisposableEffect(Unit) {
        if (uiState.qrBitmap == null) {
            viewModel.sendIntent(QrIntent.Generate(currencyName, true))
        }
        onDispose {
            viewModel.sendIntent(QrIntent.Generate(currencyName, true))
        }
    }

    // The Box lets the divider and the snackbar host overlay the main column.
    Box {
        Column(
            modifier = Modifier.fillMaxSize(),
            verticalArrangement = Arrangement.SpaceBetween,
        ) {
            // weight(1f) gives the scrolling area all height left after the button row, which
            // keeps the button pinned at the bottom.
            Column(
                modifier = Modifier
                    .weight(1f)
                    .verticalScroll(rememberScrollState()),
                horizontalAlignment = Alignment.CenterHorizontally,
            ) {
                // Header Info
                Column(
                    modifier = Modifier
                        .fillMaxWidth()
                        .background(SurfaceColor)
                        .padding(16.dp),
                    horizontalAlignment = Alignment.CenterHorizontally,
                ) {
                    // Missing outlet info shows empty text rather than hiding these lines, so the
                    // header keeps its layout.
                    val nameOfBusiness: String = outletInfo.outletInfo?.regLegalBusinessName ?: ""
                    Text(
                        text = nameOfBusiness,
                        color = TextPrimaryColor,
                        textAlign = TextAlign.Center,
                        overflow = TextOverflow.Ellipsis,
                        maxLines = 1,
                        style = AppTheme.typography.title.copy(fontWeight = FontWeight.Bold),
                    )
                    val tradingName: String = outletInfo.outletInfo?.regBusinessName ?: ""
                    Text(
                        text = tradingName,
                        modifier = Modifier.padding(top = 4.dp),
                        color = TextSecondaryColor,
                        style = AppTheme.typography.body.copy(fontWeight = FontWeight.Bold),
                    )
                    // The client id is formatted into the label resource and is empty when outlet
                    // info is null.
                    val clientId: String = outletInfo.outletInfo?.userId ?: ""
                    Text(
                        text = stringResource(CommonR.string.client_id_label, clientId),
                        modifier = Modifier.padding(top = 4.dp),
                        color = TextSecondaryColor,
                        style = AppTheme.typography.body.copy(fontWeight = FontWeight.Bold),
                    )
                }
                Spacer(modifier = Modifier.height(16.dp))
                Image(
                    imageVector = ImageVector.vectorResource(id = CommonR.drawable.ic_logo),
                    contentDescription = null,
                )
                Spacer(modifier = Modifier.height(16.dp))
                Text(
                    text = stringResource(R.string.qr_title),
                    color = TextPrimaryColor,
                    style = AppTheme.typography.title.copy(fontWeight = FontWeight.Bold),
                )
                Spacer(modifier = Modifier.height(16.dp))

                // QR Code
                bitmapImage(
                    bitmap = uiState.qrBitmap,
                    size = 240.dp,
                )
                Spacer(modifier = Modifier.height(16.dp))
                // The VPA is formatted into its label the same way; it is empty when outlet info
                // is null.
                val info: OutletInfo? = outletInfo.outletInfo
                val vpa: String = info?.vpa ?: ""
                Text(
                    text = stringResource(R.string.vpa_label, vpa),
                    color = TextSecondaryColor,
                    style = AppTheme.typography.bodySmall.copy(fontWeight = FontWeight.Bold),
                )
                Spacer(modifier = Modifier.height(16.dp))

                // Payment logos
                Row {
                    Image(
                        painter = painterResource(R.drawable.ic_payment_logo_1),
                        contentDescription = null,
                        modifier = Modifier.height(20.dp),
                        contentScale = ContentScale.Fit,
                    )
                }
                Spacer(modifier = Modifier.height(8.dp))
                Row {
                    Image(
                        painter = painterResource(R.drawable.ic_payment_logo_2),
                        contentDescription = null,
                        modifier = Modifier.height(20.dp),
                        contentScale = ContentScale.Fit,
                    )
                    Spacer(modifier = Modifier.width(24.dp))
                    Image(
                        painter = painterResource(R.drawable.ic_payment_logo_3),
                        contentDescription = null,
                        modifier = Modifier.height(20.dp),
                        contentScale = ContentScale.Fit,
                    )
                }
                Spacer(modifier = Modifier.height(16.dp))

                // Inputs
                Column(
                    modifier = Modifier
                        .fillMaxWidth()
                        .background(SurfaceColor)
                        .padding(16.dp),
                ) {
                    basicTextField(
                        value = uiState.amountInput,
                        onValueChange = {
                            if (it.matches(Regex("(\\d+)(\\.)?(\\d{1,2})?$")) || it.isEmpty()) {
                                viewModel.sendIntent(QrIntent.AmountChanged(it))
                            }
                        },
                        modifier = Modifier.withFocusTracking(),
                        label = stringResource(CommonR.string.amount_label),
                        interactionSource = amountInteractionSource,
                        placeholder = stringResource(R.string.amount_placeholder),
                        keyboardOptions = KeyboardOptions(
                            keyboardType = KeyboardType.Decimal,
                            imeAction = ImeAction.Next,
                        ),
                        keyboardActions = KeyboardActions(onNext = { focusManager.moveFocus(FocusDirection.Next) }),
                        leadingIcon = { Text(text = stringResource(R.string.amount_prefix)) },
                    )
                    Spacer(modifier = Modifier.height(16.dp))
                    basicTextField(
                        value = uiState.noteInput,
                        onValueChange = {
                            if (it.matches(Regex("^[a-zA-Z0-9]{0,50}$"))) {
                                viewModel.sendIntent(QrIntent.NoteChanged(it))
                            }
                        },
                        modifier = Modifier.withFocusTracking(),
                        label = stringResource(R.string.note_label),
                        interactionSource = noteInteractionSource,
                        placeholder = stringResource(R.string.note_placeholder),
                        keyboardOptions = KeyboardOptions(
                            keyboardType = KeyboardType.Text,
                            imeAction = ImeAction.Done,
                        ),
                        keyboardActions = KeyboardActions(onDone = { focusManager.clearFocus(force = false) }),
                    )
                    Spacer(modifier = Modifier.height(8.dp))
                    // Shows the current note length; the 50-character cap is enforced by the regex
                    // above, not by this text.
                    Text(
                        text = stringResource(CommonR.string.character_count, uiState.noteInput.length),
                        modifier = Modifier.fillMaxWidth(),
                        color = ComponentColors.hint,
                        textAlign = TextAlign.End,
                        style = AppTheme.typography.caption,
                    )
                }
                Spacer(modifier = Modifier.height(24.dp))
            }

            // Action Button
            Row(
                modifier = Modifier
                    .background(SurfaceColor)
                    .padding(horizontal = 24.dp, vertical = 16.dp),
            ) {
                // In UpdateQR mode this sends Generate with only the currency. The UpdateQRSuccess
                // event then flips the mode back to ShareQR. In any other mode it shares the
                // bitmap currently in state, which may still be null.
                ActionButton(
                    modifier = Modifier.fillMaxWidth(),
                    onClick = {
                        if (uiState.buttonMode == QrMode.UpdateQR) {
                            viewModel.sendIntent(QrIntent.Generate(currencyName))
                        } else {
                            ShareUtils.shareQr(context, uiState.qrBitmap)
                        }
                    },
                    text = stringResource(uiState.buttonMode.value),
                )
            }
        }
        // Aligned to the top of the Box, the divider draws over the column's top edge.
        Divider(
            modifier = Modifier.align(Alignment.TopCenter),
            color = DividerColor,
        )
        // Bottom-aligned in the Box, the snackbar host sits over the button row instead of pushing
        // it up.
        Row(
            modifier = Modifier
                .align(Alignment.BottomCenter)
                .padding(vertical = 18.dp),
        ) {
            hostSnackbars(
                modifier = Modifier,
                hostState = snackbarHostState,
                actionIcon = CommonR.drawable.ic_snackbar,
            )
        }
    }
}
