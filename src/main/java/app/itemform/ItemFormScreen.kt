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
import app.platform.LocalCurrencyTools
import app.platform.LocalNavController
import app.platform.LocalViewModelStoreOwner
import app.platform.clearFocusOnKeyboardDismiss
import app.ui.components.AppButton
import app.ui.components.AppSwitch
import app.ui.components.AppTextField
import app.ui.components.ComponentColors
import app.ui.page.CommonPage
import app.ui.style.PageStyle
import app.ui.theme.AppTheme
import app.ui.theme.CardBackground
import app.ui.theme.LabelColor
import app.ui.theme.TitleColor
import app.util.CurrencyTools
import com.lorsatix.lib.network.model.ItemInfo

@Composable
fun ItemFormScreen(
    itemInfo: ItemInfo? = null,
    viewModel: QrViewModel = run {
        // Throws IllegalStateException when no owner is provided, rather than falling back to
        // another scope.
        val owner = checkNotNull(LocalViewModelStoreOwner.current) {
            "No ViewModelStoreOwner was provided via LocalViewModelStoreOwner"
        }
        // Uses the owner's default factory and creation extras when it supplies them, so
        // QrViewModel can be built from them.
        val provider = if (owner is HasDefaultViewModelProviderFactory) {
            ViewModelProvider(
                owner.viewModelStore,
                owner.defaultViewModelProviderFactory,
                owner.defaultViewModelCreationExtras
            )
        } else {
            ViewModelProvider(owner)
        }
        // Returns the instance already held in this owner's store if there is one, so other
        // screens using the same owner share it.
        provider[QrViewModel::class.java]
    },
    currencyTools: CurrencyTools = LocalCurrencyTools.current,
    navController: NavController = LocalNavController.current
) {
    // The application context is used because the factory below casts it to Application, and so
    // the ViewModel keeps no reference to an Activity.
    val context = LocalContext.current.applicationContext
    // The factory runs only when the store has no ItemFormViewModel yet, so a later itemInfo
    // argument does not replace the existing one.
    val pageVM: ItemFormViewModel = viewModel(
        factory = object : ViewModelProvider.Factory {
            @Suppress("UNCHECKED_CAST")
            override fun <T : ViewModel> create(modelClass: Class<T>): T {
                return ItemFormViewModel(context as Application, itemInfo) as T
            }
        }
    )
    // Kept as State and read through .value so the effects and the submit collector see the latest
    // form values when they run.
    val uiState = pageVM.state.collectAsState()
    val focusManager = LocalFocusManager.current

    val titleInteractionSource = remember { MutableInteractionSource() }
    val priceInteractionSource = remember { MutableInteractionSource() }
    val noteInteractionSource = remember { MutableInteractionSource() }
    // These focus flags are the keys of the validation effects below.
    val isTitleFocused by titleInteractionSource.collectIsFocusedAsState()
    val isPriceFocused by priceInteractionSource.collectIsFocusedAsState()
    val isNoteFocused by noteInteractionSource.collectIsFocusedAsState()

    var titleError by remember { mutableStateOf(false) }
    var subtitleError by remember { mutableStateOf(false) }
    var noteError by remember { mutableStateOf(false) }

    // Each field is validated once it loses focus.
    LaunchedEffect(isTitleFocused) {
        // Allowed characters are letters, digits, whitespace and '+', up to 40 characters; an
        // empty title passes. While the field is focused the error is cleared. On first
        // composition the field is unfocused, so a prefilled title is checked at once.
        titleError = !isTitleFocused && !Regex("^[a-zA-Z0-9\\s+]{0,40}$").matches(uiState.value.title)
    }

    LaunchedEffect(isPriceFocused) {
        // Only prices above 2E7 fail, so 20000000 itself passes. The result is stored in
        // subtitleError, which is shown on the price field.
        subtitleError = !isPriceFocused && currencyTools.parse(uiState.value.price) > 2E7
    }

    LaunchedEffect(isNoteFocused) {
        // Like the title rule, but it also allows , . ? ! and up to 50 characters.
        noteError = !isNoteFocused && !Regex("^[a-zA-Z0-9,.?!\\s+]{0,50}$").matches(uiState.value.note)
    }

    // Runs once for as long as this screen is composed and is cancelled when it leaves
    // composition.
    LaunchedEffect(Unit) {
        pageVM.interactions.collect(ItemSubmitCollector(viewModel, currencyTools, navController, uiState))
    }

    CommonPage(
        titleRes = uiState.value.mode.titleRes,
        style = PageStyle.Form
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
            AppTextField(
                value = uiState.value.title,
                onValueChange = { pageVM.obtainEvent(ItemFormIntent.TitleChanged(it)) },
                modifier = Modifier.clearFocusOnKeyboardDismiss(),
                label = stringResource(R.string.item_name),
                interactionSource = titleInteractionSource,
                placeholder = stringResource(R.string.item_name),
                keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Text, imeAction = ImeAction.Next),
                keyboardActions = KeyboardActions(onNext = { focusManager.moveFocus(FocusDirection.Down) }),
                errorText = stringResource(R.string.max_length_error, 40),
                isError = titleError
            )
            Spacer(modifier = Modifier.height(16.dp))
            AppTextField(
                value = uiState.value.price,
                onValueChange = { pageVM.obtainEvent(ItemFormIntent.PriceChanged(it)) },
                modifier = Modifier,
                label = stringResource(R.string.item_price),
                interactionSource = priceInteractionSource,
                placeholder = stringResource(R.string.item_price_hint),
                keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Number, imeAction = ImeAction.Next),
                keyboardActions = KeyboardActions(onNext = { focusManager.moveFocus(FocusDirection.Down) }),
                errorText = stringResource(R.string.price_error),
                isError = subtitleError,
                trailingContent = { PriceCurrencyLabel() }
            )
            Spacer(modifier = Modifier.height(16.dp))
            AppTextField(
                value = uiState.value.note,
                onValueChange = { pageVM.obtainEvent(ItemFormIntent.NoteChanged(it)) },
                modifier = Modifier.clearFocusOnKeyboardDismiss(),
                label = stringResource(R.string.item_note),
                interactionSource = noteInteractionSource,
                placeholder = stringResource(R.string.item_note),
                keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Text, imeAction = ImeAction.Done),
                keyboardActions = KeyboardActions(onDone = { focusManager.clearFocus() }),
                errorText = stringResource(R.string.max_length_error, 50),
                isError = noteError
            )
            // The length counter is hidden while the error text is shown.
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
            Text(
                text = stringResource(R.string.item_option_label),
                modifier = Modifier.weight(1f),
                color = LabelColor,
                style = AppTheme.typography.titleMedium
            )
            Spacer(modifier = Modifier.width(16.dp))
            AppSwitch(
                checked = uiState.value.isChecked,
                onCheckedChange = { pageVM.obtainEvent(ItemFormIntent.CheckedChanged(it)) }
            )
        }
        // Takes the remaining height, which places the button at the bottom of the page.
        Spacer(modifier = Modifier.weight(1f))
        Row(modifier = Modifier.padding(24.dp)) {
            // Needs at least one non-empty field and no error. Errors update only when a field
            // loses focus, so the last checked values decide while the user is typing.
            AppButton(
                modifier = Modifier.fillMaxWidth(),
                enabled = (uiState.value.title.isNotEmpty() || uiState.value.price.isNotEmpty() ||
                    uiState.value.note.isNotEmpty()) && !titleError && !subtitleError && !noteError,
                onClick = {
                    pageVM.obtainEvent(
                        if (uiState.value.mode == FormMode.Add) ItemFormIntent.AddItem else ItemFormIntent.UpdateItem
                    )
                },
                text = stringResource(uiState.value.mode.titleRes)
            )
        }
    }
}
