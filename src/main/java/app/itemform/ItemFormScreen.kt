/*
 * Renders the add/edit item form and turns its input into intents for a screen-scoped
 * ItemFormViewModel, whose state flow drives the fields, the switch and the page title. Title,
 * price and note are each checked when they lose focus. Their three error flags both mark the
 * fields and gate the submit button. The button sends AddItem or UpdateItem depending on the form
 * mode. Events from the page view model's sessionEvents flow go to ItemSubmitCollector, which
 * forwards the item to the shared QrViewModel and navigates.
 */
package app.itemform

import android.app.Application
import androidx.compose.foundation.background
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.interaction.collectIsFocusedAsState
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusDirection
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavController
import app.R
import app.infotext.QrViewModel
import app.model.FormMode
import app.compose.components.ActionButton
import app.compose.components.ComponentColors
import app.compose.components.DlsSwitch
import app.compose.components.basicTextField
import app.dialog2.CommonPage
import app.platform.LocalCurrencyToolsProvider
import app.platform.LocalNavControllerProvider
import app.platform.LocalViewModelStoreOwnerProvider
import app.platform.withFocusTracking
import app.theme.AppTheme
import app.theme.CardBackground
import app.theme.LabelColor
import app.theme.TitleColor
import app.util.CurrencyFormatter
import com.lorsatix.lib.network.model.ItemInfo

@Composable
fun ItemFormScreen(
    itemInfo: ItemInfo? = null,
    viewModel: QrViewModel = run {
        // Resolves the shared QrViewModel from the owner given by LocalViewModelStoreOwnerProvider
        // rather than the screen's own owner; a null owner makes checkNotNull throw
        // IllegalStateException with this message.
        val owner = checkNotNull(LocalViewModelStoreOwnerProvider.getViewModelStoreOwner()) {
            "No ViewModelStoreOwner was provided via LocalViewModelStoreOwner"
        }
        // Owners that expose a default factory use it and its creation extras; other owners fall
        // back to the plain provider.
        val provider = if (owner is HasDefaultViewModelProviderFactory) {
            ViewModelProvider(
                owner.viewModelStore,
                owner.defaultViewModelProviderFactory,
                owner.defaultViewModelCreationExtras
            )
        } else {
            ViewModelProvider(owner)
        }
        // Returns the instance already held in the owner's store when one exists, so screens using
        // the same owner share one QrViewModel.
        provider[QrViewModel::class.java]
    },
    currencyTools: CurrencyFormatter = LocalCurrencyToolsProvider.getCurrencyTools(),
    navController: NavController = LocalNavControllerProvider.getNavController()
) {
    // The factory below casts this to Application, so it must be one or creation throws
    // ClassCastException.
    val context = LocalContext.current.applicationContext
    // The factory runs only when no ItemFormViewModel is yet stored for the current owner, so
    // itemInfo seeds the form once; a different itemInfo on a later recomposition does not reset
    // it.
    val pageVM: ItemFormViewModel = viewModel(
        factory = object : ViewModelProvider.Factory {
            @Suppress("UNCHECKED_CAST")
            override fun <T : ViewModel> create(modelClass: Class<T>): T {
                return ItemFormViewModel(context as Application, itemInfo) as T
            }
        }
    )
    // Read through .value inside lambdas and effects, so clicks and focus checks see the latest
    // state rather than the value from when they were created.
    val uiState = pageVM.stateFlowRef.collectAsState()
    val focusManager = LocalFocusManager.current

    // One interaction source per validated field; their focus states key the validation effects
    // below.
    val titleInteractionSource = remember { MutableInteractionSource() }
    val priceInteractionSource = remember { MutableInteractionSource() }
    val noteInteractionSource = remember { MutableInteractionSource() }
    val isTitleFocused by titleInteractionSource.collectIsFocusedAsState()
    val isPriceFocused by priceInteractionSource.collectIsFocusedAsState()
    val isNoteFocused by noteInteractionSource.collectIsFocusedAsState()

    // These flags live in composition, not in the view model, and change only when the matching
    // effect reruns; subtitleError belongs to the price field.
    var titleError by remember { mutableStateOf(false) }
    var subtitleError by remember { mutableStateOf(false) }
    var noteError by remember { mutableStateOf(false) }

    // Each field is validated once it loses focus.
    LaunchedEffect(isTitleFocused) {
        // The effect also runs on first composition, when the field is unfocused, so prefilled
        // text is checked at once and an empty title passes. Inside the class, \s and + are both
        // allowed, so "Box 2+" passes while "Box-2" or 41 letters fail.
        titleError = !isTitleFocused && !Regex("^[a-zA-Z0-9\\s+]{0,40}$").matches(uiState.value.title)
    }

    LaunchedEffect(isPriceFocused) {
        // The flag is set only when the parsed amount exceeds 2E7; how unreadable text parses is
        // up to CurrencyFormatter.
        subtitleError = !isPriceFocused && currencyTools.parseAmount(uiState.value.price) > 2E7
    }

    LaunchedEffect(isNoteFocused) {
        // Same rule as the title, with comma, period, question mark and exclamation mark also
        // allowed and at most 50 characters, so "Hi, ok?" passes and "a:b" fails.
        noteError = !isNoteFocused && !Regex("^[a-zA-Z0-9,.?!\\s+]{0,50}$").matches(uiState.value.note)
    }

    // Keyed on Unit, collection starts once and lasts until the screen leaves composition; the
    // collector gets the State object itself, so it reads fields when an event arrives.
    LaunchedEffect(Unit) {
        pageVM.sessionEvents.collect(ItemSubmitCollector(viewModel, currencyTools, navController, uiState))
    }

    CommonPage(
        title = stringResource(uiState.value.mode.titleRes)
    ) {
        Text(
            text = stringResource(R.string.item_form_heading),
            modifier = Modifier
                .padding(horizontal = 16.dp)
                .padding(top = 32.dp, bottom = 8.dp)
                .fillMaxWidth(),
            color = TitleColor,
            style = AppTheme.typography.titleMedium
        )
        Column(
            modifier = Modifier
                .background(CardBackground)
                .padding(16.dp)
        ) {
            // Next moves focus down, which blurs this field and reruns its check.
            basicTextField(
                value = uiState.value.title,
                onValueChange = { pageVM.sendIntent(ItemFormIntent.TitleChanged(it)) },
                modifier = Modifier.withFocusTracking(),
                label = stringResource(R.string.item_name),
                interactionSource = titleInteractionSource,
                placeholder = stringResource(R.string.item_name),
                keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Text, imeAction = ImeAction.Next),
                keyboardActions = KeyboardActions(onNext = { focusManager.moveFocus(FocusDirection.Down) }),
                supportingText = stringResource(R.string.max_length_error, 40),
                isError = titleError
            )
            Spacer(modifier = Modifier.height(16.dp))
            // The raw text is stored as typed; it is parsed only by the validation effect and on
            // submit.
            basicTextField(
                value = uiState.value.price,
                onValueChange = { pageVM.sendIntent(ItemFormIntent.PriceChanged(it)) },
                modifier = Modifier,
                label = stringResource(R.string.item_price),
                interactionSource = priceInteractionSource,
                placeholder = stringResource(R.string.item_price_hint),
                keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Number, imeAction = ImeAction.Next),
                keyboardActions = KeyboardActions(onNext = { focusManager.moveFocus(FocusDirection.Down) }),
                supportingText = stringResource(R.string.price_error),
                isError = subtitleError,
                trailingIcon = { PriceCurrencyLabel() }
            )
            Spacer(modifier = Modifier.height(16.dp))
            // Done clears focus, so the note is checked before the user reaches the button.
            basicTextField(
                value = uiState.value.note,
                onValueChange = { pageVM.sendIntent(ItemFormIntent.NoteChanged(it)) },
                modifier = Modifier.withFocusTracking(),
                label = stringResource(R.string.item_note),
                interactionSource = noteInteractionSource,
                placeholder = stringResource(R.string.item_note),
                keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Text, imeAction = ImeAction.Done),
                keyboardActions = KeyboardActions(onDone = { focusManager.clearFocus() }),
                supportingText = stringResource(R.string.max_length_error, 50),
                isError = noteError
            )
            // The counter is hidden while the note is in error; it counts UTF-16 characters, e.g.
            // 12 for "Hello, world".
            if (!noteError) {
                Spacer(modifier = Modifier.height(8.dp))
                Text(
                    text = stringResource(R.string.note_length, uiState.value.note.length),
                    modifier = Modifier.fillMaxWidth(),
                    color = ComponentColors.hint,
                    textAlign = TextAlign.End,
                    style = AppTheme.typography.bodySmall
                )
            }
        }
        Spacer(modifier = Modifier.height(16.dp))
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .background(CardBackground)
                .padding(16.dp),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // The weight gives the label the leftover width so it wraps instead of squeezing the
            // switch.
            Text(
                text = stringResource(R.string.item_option_label),
                modifier = Modifier.weight(1f),
                color = LabelColor,
                style = AppTheme.typography.titleMedium
            )
            Spacer(modifier = Modifier.width(16.dp))
            DlsSwitch(
                checked = uiState.value.isChecked,
                onCheckedChange = { pageVM.sendIntent(ItemFormIntent.CheckedChanged(it)) }
            )
        }
        // Takes the remaining height so the button row sits at the bottom of the page.
        Spacer(modifier = Modifier.weight(1f))
        Row(modifier = Modifier.padding(24.dp)) {
            // Enabled when any text field is non-empty and no flag is set, so toggling only the
            // switch leaves it disabled. Flags update on blur, so invalid text in a focused field
            // does not disable it yet. Any mode other than Add sends UpdateItem.
            ActionButton(
                modifier = Modifier.fillMaxWidth(),
                enabled = (uiState.value.title.isNotEmpty() || uiState.value.price.isNotEmpty() ||
                    uiState.value.note.isNotEmpty()) && !titleError && !subtitleError && !noteError,
                onClick = {
                    pageVM.sendIntent(
                        if (uiState.value.mode == FormMode.Add) ItemFormIntent.AddItem else ItemFormIntent.UpdateItem
                    )
                },
                text = stringResource(uiState.value.mode.titleRes)
            )
        }
    }
}
